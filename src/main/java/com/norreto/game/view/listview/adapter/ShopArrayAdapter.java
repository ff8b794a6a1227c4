/*
 * Builds each row of the shop list and runs the purchase when its button is tapped. Each position
 * maps through mItems to a ShopCSV entry, which supplies the image, name, description, formatted
 * price and buy button. Whether PrefDAO records the item as bought decides both the button bitmap
 * and which click listener is attached. A purchase checks, in order, that the item isn't already
 * bought, that money covers the price, and that any required item is owned. It then deducts the
 * money, refreshes mShopView's money label, marks the item bought and writes the item's effect
 * into PrefDAO keys chosen by item type.
 */
package com.norreto.game.view.listview.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norreto.game.db.PrefDAO;
import com.norreto.game.db.Sound;
import com.norreto.game.db.csv.ShopCSV;
import com.norreto.game.view.shop.ShopView;
import com.norreto.jurassic.R;
import com.norreto.lib.Util;
import com.norreto.lib.view.AdapterBase;

import java.util.List;

/**
 * ListView adapter for the shop.
 */

public class ShopArrayAdapter extends AdapterBase<Integer> {

	/**
	 * Must be assigned before a purchase completes, since setMoneyLabel is called on it.
	 */
	public ShopView mShopView;

	public ShopArrayAdapter(Context _context, int _resId, List<Integer> _list) {
		super(_context, _resId, _list);

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		
		Bitmap bm = BitmapFactory.decodeResource(_context.getResources(),
				R.drawable.bg_shop_cell, opt);
		mBitmapList.put(R.drawable.bg_shop_cell, bm);
		
		bm = BitmapFactory.decodeResource(_context.getResources(),
				R.drawable.btn_buy, opt);
		mBitmapList.put(R.drawable.btn_buy, bm);
	
		bm = BitmapFactory.decodeResource(_context.getResources(),
				R.drawable.btn_sumi, opt);
		mBitmapList.put(R.drawable.btn_sumi, bm);
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity act = (Activity) mContext;
		View v = convertView;

		if (v == null) {
			v = mInflater.inflate(R.layout.listview_shop_list, null);
		}

		int id = mItems.get(position);
		ShopCSV._Shop s = ShopCSV.getInstance(mContext).get(id);

		int itemId = s.getItemId();
		String title = s.getItemName();
		String desc = s.getDescription();
		int price = s.getPrice();
		int itemType = s.getItemType();
		int toSetValue = s.getToSetValue();
		int needItemId = s.getNeedItemId();
		
		Bitmap bm = mBitmapList.get(R.drawable.bg_shop_cell);
		
		ImageView background = (ImageView) v.findViewById(R.id.shop_background_listview);
	    background.setImageBitmap(bm);
	    Util.setImageSize(act, background, 640, 160);
	   
	    if(!mImageViewList.contains(background))
			mImageViewList.add(background);
	   
	    ImageView img=(ImageView) v.findViewById(R.id.shop_image);
	   	img.setImageBitmap(ShopCSV.getInstance(mContext).getShopImage(itemId));	   
	    Util.setImageSize(act, img, 120, 120);
			
		Util.setPosition(act, img, 20, 20); 
		
		if(!mImageViewList.contains(img))
			mImageViewList.add(img);
		
		
		TextView label = (TextView) v.findViewById(R.id.shop_title_label);
		label.setText(title);
		
		Util.setPosition(act, label, 150, 16);
		Util.setImageSize(act, label, 260, 40);
		
		TextView label1 = (TextView) v.findViewById(R.id.shop_desc_label);
		label1.setText(desc);
		
		Util.setPosition(act, label1, 160, 70);
		Util.setImageSize(act, label1, 300, 80);
		
		TextView label2 = (TextView) v.findViewById(R.id.shop_price_label);
		label2.setText(Util.toMoneyFormat(price));
		
		Util.setPosition(act, label2, 470, 19);
		Util.setImageSize(act, label2, 150, 40);
		
		ImageView img1 = (ImageView) v.findViewById(R.id.shop_buy_button);
		
		boolean savedFlag = PrefDAO.isSavedShopItem(mContext, itemId);
		
		// Bought rows get the "sumi" bitmap and a listener that only shows a toast.
		if(savedFlag){
			// already bought
			bm = mBitmapList.get(R.drawable.btn_sumi);
			img1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (PrefDAO.isSavedShopItem(mContext, itemId)) {
					Toast.makeText(mContext, title + "\u5df2\u7ecf\u8d2d\u5165\u4e86\u3002", Toast.LENGTH_SHORT).show(); 
				} 
			}
		   });
					
		}else{
			bm = mBitmapList.get(R.drawable.btn_buy);
			img1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// This check is needed because this listener stays attached after a purchase
					// until the row is rebound; without it a second tap would charge again.
					if (PrefDAO.isSavedShopItem(mContext, itemId)) {
						Toast.makeText(mContext, title + "\u5df2\u7ecf\u8d2d\u5165\u4e86\u3002", Toast.LENGTH_SHORT).show(); 
					} else {
						int currentMoney = PrefDAO.getMoney(mContext);
						// not enough money
						if (currentMoney < price) {
							Toast.makeText(mContext, "\u91d1\u94b1\u4e0d\u8db3\u3002", Toast.LENGTH_SHORT).show(); 
							Sound.seBtnNegative.start();
							
						// required item not bought yet
						} else if(needItemId != 0 && !PrefDAO.isSavedShopItem(mContext, needItemId)){
							// These locals shadow the outer s and title so the toast names the
							// required item, not the one tapped.
							ShopCSV._Shop s = ShopCSV.getInstance(mContext).get(needItemId);
						   	String title = s.getItemName();
							Toast.makeText(mContext, "\u5148\u8981" + title + "\u4e70\u4e86", Toast.LENGTH_SHORT).show(); 
							Sound.seBtnNegative.start();
							
						} else {
							Sound.seUp.start();
							// Here v is the tapped button itself, and findViewById on a view
							// matching the id returns that view, so the bitmap swaps without a
							// rebind.
							ImageView img=(ImageView) v.findViewById(R.id.shop_buy_button);
							Bitmap bm = mBitmapList.get(R.drawable.btn_sumi);
							img.setImageBitmap(bm);
							
							currentMoney = currentMoney - price;
							PrefDAO.setMoney(mContext, currentMoney);
							mShopView.setMoneyLabel();
							
							PrefDAO.setSavedShopItem(mContext, itemId, true);
							
							// Type 1 sets the attack point and adds one to the gun level; types 2
							// to 5 each overwrite one stored limit or id; type 6 sets current
							// stamina and its maximum to the same value. Any other type is only
							// marked bought.
							switch(itemType){
							case 1:
								PrefDAO.setValueWithKey(mContext, "SAVED_KEY_CURRENT_ATK_POINT", toSetValue);
								PrefDAO.setValueWithKey(mContext, "SAVED_KEY_GUN_LV",
										PrefDAO.getValueWithKey(mContext, "SAVED_KEY_GUN_LV") + 1);
								break;
							case 2:
								PrefDAO.setValueWithKey(mContext, "SAVED_KEY_CURRENT_AREA_ID", toSetValue);
								break;
							case 3:
								PrefDAO.setValueWithKey(mContext, "SAVED_KEY_CUSTOMER_MAX", toSetValue);
								break;
							case 4:
								PrefDAO.setValueWithKey(mContext, "SAVED_KEY_ITEM_DISPLAY_COUNT_MAX", toSetValue);
								break;
							case 5:
								PrefDAO.setValueWithKey(mContext, "SAVED_KEY_CURRENT_ATK_COUNT_MAX", toSetValue);
								break;
							case 6:
								PrefDAO.setValueWithKey(mContext, "SAVED_KEY_CURRENT_STAMINA", toSetValue);
								PrefDAO.setValueWithKey(mContext, "SAVED_KEY_STAMINA_MAX", toSetValue);
								break;
							default:
								break;
							}

						}
					}
				}
			});
		}
		
		// bm was chosen by the bought or not-bought branch above, so the image matches the
		// listener just attached.
		img1.setImageBitmap(bm);
		
				
		Util.setPosition(act, img1, 484, 74);
		Util.setImageSize(act, img1, 140, 80);
		
		if(!mImageViewList.contains(img1))
			mImageViewList.add(img1);
		
		return v;
	}

}
