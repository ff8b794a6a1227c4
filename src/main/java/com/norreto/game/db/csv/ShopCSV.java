/*
 * Loads the raw shop CSV into a singleton SparseArray of _Shop entries keyed by item id, and on
 * first creation also decodes one bitmap per entry into a static array. getInstance runs the
 * constructor, which calls loadConfig. Only after that does it size and fill sShopImages from
 * drawables named shop_item1 up to shop_itemN, where N is the number of rows. getShopImage maps an
 * item id to that array by subtracting one, so it relies on ids running from 1 to N.
 */
package com.norreto.game.db.csv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.norreto.jurassic.R;
import com.norreto.lib.CSVReader;

import java.io.IOException;
import java.util.List;

/**
 *
 * @see res/raw/shop.csv
 */
public class ShopCSV extends AbstractCSV {

	static private ShopCSV sInstance = null;

	/**
	 * Bitmaps are loaded only when the instance is first built; later calls reuse both the
	 * instance and the image array.
	 */
	public static ShopCSV getInstance(Context ctx) {
		if (sInstance == null) {
			sInstance = new ShopCSV(ctx);
            sShopImages = new Bitmap[sInstance.getAll().size()];

			for(int i=1; i<=sInstance.getAll().size(); i++){
                String fileName = "shop_item"+ String.format("%1$d", i);
		        BitmapFactory.Options opt = new BitmapFactory.Options();
		        // RGB_565 stores two bytes per pixel with no alpha channel, half the memory of
		        // ARGB_8888.
		        opt.inPreferredConfig = Bitmap.Config.RGB_565;
		        int resId = ctx.getResources().getIdentifier(fileName, "drawable",
		                ctx.getPackageName());
		        Bitmap bm = BitmapFactory.decodeResource(ctx.getResources(),resId,opt);
		        // Image shop_itemK lands at index K-1, e.g. shop_item1 at index 0.
		        sShopImages[i-1] = bm;
		    }
		}
		return sInstance;
	}

	static private Bitmap[] sShopImages = null;
    /**
     * itemId must lie between 1 and the row count, or the array index is out of bounds.
     */
    public Bitmap getShopImage(int itemId){
        return sShopImages[(itemId-1)];
    }

    private SparseArray<_Shop> mMap;
	private ShopCSV(Context ctx) {
		mMap = new SparseArray<_Shop>();
		loadConfig(ctx);
	}

	public SparseArray<_Shop> getAll(){
	    return mMap;
	}

	public _Shop get(int id) {
		return mMap.get(id,null);
	}

	@Override
	protected void loadConfig(Context ctx) {
		List<String[]> list = null;
		try {
			list = CSVReader.read(ctx, R.raw.shop);
		} catch (IOException e) {
			e.printStackTrace();
		}
		_Shop s = null;
		final int size = (list == null) ? 0 : list.size();
		for (int i = 0; i < size; i++) {
			String[] line = list.get(i);
			s = new _Shop(Integer.parseInt(line[0]),// itemId
					line[1],// itemName
					Integer.parseInt(line[2]),// itemType
					line[3], // description
					Integer.parseInt(line[4]),// price
					Integer.parseInt(line[5]),// needItemId
					Integer.parseInt(line[6])// toSetValue
			);
			mMap.put(s.getItemId(), s);
		}
	}

	public final class _Shop {
	    final private int mItemId;
	    public int getItemId() {
	        return mItemId;
	    }
	    public String getItemName() {
	        return mItemName;
	    }
	    public int getItemType() {
	        return mItemType;
	    }
	    public String getDescription() {
	        return mDescription;
	    }
	    public int getPrice() {
	        return mPrice;
	    }
	    public int getNeedItemId() {
	        return mNeedItemId;
	    }
	    public int getToSetValue() {
	        return mToSetValue;
	    }
	    final private String mItemName;
	    final private int mItemType;
	    final private String mDescription;
	    final private int mPrice;
	    final private int mNeedItemId;
	    final private int mToSetValue;
	    public _Shop(int itemId,String itemName,int itemType,String description, int price, int needItemId, int toSetValue) {
	        mItemId = itemId;
	        mItemName = itemName;
	        mItemType = itemType;
	        mDescription = description;
	        mPrice = price;
	        mNeedItemId = needItemId;
	        mToSetValue = toSetValue;
	    }
	}
}
