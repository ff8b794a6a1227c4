/*
 * Loads the rows of the raw item CSV resource once into a process-wide singleton and answers
 * lookups and collection-progress queries over them. getInstance builds the instance, and its
 * constructor calls loadConfig to parse each row into an _Item, keyed by its first column in a
 * SparseArray. The per-id getters and the area filter read that map directly. isNewItem,
 * getCompPer, isComplete and isNoItem combine the map with flags read through PrefDAO for the
 * given Context.
 */
package com.norreto.game.db.csv;

import android.content.Context;
import android.util.SparseArray;

import com.norreto.game.db.PrefDAO;
import com.norreto.jurassic.R;
import com.norreto.lib.CSVReader;

import java.io.IOException;
import java.util.List;

/**
 *
 * @see res/raw/item.csv
 */
public class ItemCSV extends AbstractCSV {

	static private ItemCSV sInstance = null;

	/**
	 * Creates the instance on the first call only; later calls return it and ignore ctx, so the
	 * CSV is parsed once per process.
	 */
	public static ItemCSV getInstance(Context ctx) {
		if (sInstance == null) {
			sInstance = new ItemCSV(ctx);
		}
		return sInstance;
	}

	private SparseArray<_Item> mMap;

	private ItemCSV(Context ctx) {
		mMap = new SparseArray<ItemCSV._Item>();
		loadConfig(ctx);
	}

	/**
	 * Returns null when no row had this id.
	 */
	public _Item get(int id) {
		return mMap.get(id,null);
	}

	public SparseArray<_Item> getAll(){
	    return mMap;
	}

	/**
	 * Collects the items whose AppearArea equals areaId into a new array keyed 0, 1, 2 and so on,
	 * in ascending item-id order because SparseArray iterates by sorted key; e.g. matches with ids
	 * 4 and 9 come back under keys 0 and 1.
	 */
	public SparseArray<_Item> getAreaItem(int areaId){
	    SparseArray<_Item> rtn = new SparseArray<ItemCSV._Item>();
	    for(int i = 0; i < mMap.size(); i++){
	        _Item item = mMap.valueAt(i);
	        if(item.getAppearArea() == areaId){
	            rtn.put(rtn.size(), item);
	        }
	    }
	    return rtn;
	}

	/**
	 * Returns the item with the largest id, since SparseArray keeps its keys sorted; the map must
	 * not be empty.
	 */
	public _Item getLast(){
	    int key = mMap.keyAt(mMap.size()-1);
	    return mMap.get(key,null);
	}

	/**
	 * The id must exist in the map, because the looked-up item is dereferenced without a check;
	 * the same holds for the per-id getters below.
	 */
	public String getItemName(int id){
	    _Item item = mMap.get(id,null);
	    return item.getItemName();
	}

	public int getType(int id){
	    _Item item = mMap.get(id,null);
	    return item.getType();
	}

	public int getAppearArea(int id){
	    _Item item = mMap.get(id,null);
	    return item.getAppearArea();
	}

	public int getRare(int id){
	    _Item item = mMap.get(id,null);
	    return item.getRare();
	}

	public String getDescription(int id){
	    _Item item = mMap.get(id,null);
	    return item.getDescription();
	}

    /**
     * Returns true as soon as one item has PrefDAO.isSavedItem true and PrefDAO.isShowZukanItem
     * false; saved items that also pass the second check are skipped, and an empty map gives
     * false.
     */
    public boolean isNewItem(Context context){
        for(int i = 0; i < mMap.size(); i++){
            _Item item = mMap.valueAt(i);
            if(PrefDAO.isSavedItem(context, item.getItemId())){
                if(PrefDAO.isShowZukanItem(context, item.getItemId())){
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Percentage of items with PrefDAO.isSavedItem true, truncated toward zero: 3 saved of 8 gives
     * 37.5, returned as 37. With an empty map 0f/0f is NaN, which the int cast turns into 0.
     */
    public int getCompPer(Context context){
        int count = 0;
        for(int i = 0; i < mMap.size(); i++){
            _Item item = mMap.valueAt(i);
            if(PrefDAO.isSavedItem(context, item.getItemId())) count++;
        }
        return (int)(((float)count/(float)mMap.size())*100);
    }

    /**
     * True only if every item is saved; an empty map gives true.
     */
    public boolean isComplete(Context context){
        for(int i = 0; i < mMap.size(); i++){
            _Item item = mMap.valueAt(i);
            if(!PrefDAO.isSavedItem(context, item.getItemId())){
                return false;
            }
        }
        return true;
    }

    /**
     * True only if no item is saved; an empty map also gives true.
     */
    public boolean isNoItem(Context context){
        for(int i = 0; i < mMap.size(); i++){
            _Item item = mMap.valueAt(i);
            if(PrefDAO.isSavedItem(context, item.getItemId())){
                return false;
            }
        }
        return true;
    }

	@Override
	protected void loadConfig(Context ctx) {
		List<String[]> list = null;
		try {
			list = CSVReader.read(ctx, R.raw.item);
		} catch (IOException e) {
			e.printStackTrace();
		}
		_Item s = null;
		final int size = (list == null) ? 0 : list.size();
		for (int i = 0; i < size; i++) {
			String[] line = list.get(i);
			s = new _Item(Integer.parseInt(line[0]),// itemId
					line[1],// itemName
					line[2],// description
					Integer.parseInt(line[3]),// AppearArea
					Integer.parseInt(line[4]),// Rare
					Integer.parseInt(line[5]),// Type
					Float.parseFloat(line[6]),// Size
					Float.parseFloat(line[7]),// Speed
					Float.parseFloat(line[8]),// LifeSpan
					Integer.parseInt(line[9]),//TargetSpeed
					Integer.parseInt(line[10]));// Hp
			mMap.put(s.getItemId(), s);
		}
	}

	/**
	 * Holds the values of one CSV row; they are set in the constructor and only read through the
	 * getters.
	 */
	public final class _Item {
	    final private int mItemId;
	    public int getItemId() {
	        return mItemId;
	    }
	    public String getItemName() {
	        return mItemName;
	    }
	    public String getDescription() {
	        return mDescription;
	    }
	    public int getAppearArea() {
	        return mAppearArea;
	    }
	    public int getRare() {
	        return mRare;
	    }
	    public int getType() {
	        return mType;
	    }
	    public float getSize() {
	        return mSize;
	    }
	    public float getSpeed() {
	        return mSpeed;
	    }
	    public float getLifeSpan() {
	        return mLifeSpan;
	    }
	    public int getTargetSpeed() {
	        return mTargetSpeed;
	    }
	    public int getHp() {
	        return mHp;
	    }
	    final private String mItemName;
	    final private String mDescription;
	    final private int mAppearArea;
	    final private int mRare;
	    final private int mType;
	    final private float mSize;
	    final private float mSpeed;
	    final private float mLifeSpan;
	    private int mTargetSpeed;
	    private int mHp;

	    public _Item(int itemId, String itemName, String description, int appearArea, int rare, int type, float size, float speed, float lifeSpan, int targetSpeed, int hp) {
			mItemId = itemId;
			mItemName = itemName;
			mDescription = description;
			mAppearArea = appearArea;
			mRare = rare;
			mType = type;
			mSize = size;
			mSpeed = speed;
			mLifeSpan = lifeSpan;
			mTargetSpeed = targetSpeed;
			mHp = hp;
		}
	}
}
