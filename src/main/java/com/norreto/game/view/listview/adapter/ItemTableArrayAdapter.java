/*
 * Builds each row of the item list and lets the player move an owned item into the room from that
 * row. The row's position maps through mItems to an id, and the id is looked up in ItemCSV. The
 * row then shows a background chosen by item type, an item image found by a name built from the
 * id, the name, rarity, lifespan in minutes, the owned count from PrefDAO, and a select button.
 * The background and button bitmaps are decoded once in the constructor. Item images are decoded
 * on first use and cached in mBitmapList by resource id.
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
import com.norreto.game.db.csv.ItemCSV;
import com.norreto.game.db.data.ItemData;
import com.norreto.game.view.myroom.ItemTableView;
import com.norreto.jurassic.R;
import com.norreto.lib.Util;
import com.norreto.lib.view.AdapterBase;

import java.util.Date;
import java.util.List;

/**
 * ListView adapter for the item table.
 */

public class ItemTableArrayAdapter extends AdapterBase<Integer> {

	/**
	 * Must be assigned by the owner before a select tap succeeds, because the click handler calls
	 * updateCountLabel on it.
	 */
	public ItemTableView mView = null;

	public ItemTableArrayAdapter(Context _context, int _resId, List<Integer> _list) {

		super(_context, _resId, _list);

		// RGB_565 stores 2 bytes per pixel with no alpha, half the memory of ARGB_8888, so
		// transparency in these images is lost.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;

		Bitmap bm = BitmapFactory.decodeResource(_context.getResources(),
				R.drawable.bg_item_cell1, opt);
		mBitmapList.put(R.drawable.bg_item_cell1, bm);

		bm = BitmapFactory.decodeResource(_context.getResources(),
				R.drawable.bg_item_cell2, opt);
		mBitmapList.put(R.drawable.bg_item_cell2, bm);

		bm = BitmapFactory.decodeResource(_context.getResources(),
				R.drawable.bg_item_cell3, opt);
		mBitmapList.put(R.drawable.bg_item_cell3, bm);

		bm = BitmapFactory.decodeResource(_context.getResources(),
				R.drawable.btn_select, opt);
		mBitmapList.put(R.drawable.btn_select, bm);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Activity act = (Activity) mContext;
		View v = convertView;

		if (v == null) {
			v = mInflater.inflate(R.layout.listview_item_table_list, null);
		}

		int id = mItems.get(position);
		ItemCSV._Item s = ItemCSV.getInstance(mContext).get(id);

		int itemId = s.getItemId();
		String title = s.getItemName();
		float lifespan = s.getLifeSpan();
		int rare = s.getRare();
		int type = ItemCSV.getInstance(mContext).getType(itemId);

		// Cell background depends on the item type
		Bitmap bm = null;
		// Type 1 gives cell2 and type 2 gives cell3; any other value, including 0 or negatives,
		// falls to cell1.
		switch (type) {
		default:
			bm = mBitmapList.get(R.drawable.bg_item_cell1);
			break;
		case 1:
			bm = mBitmapList.get(R.drawable.bg_item_cell2);
			break;
		case 2:
			bm = mBitmapList.get(R.drawable.bg_item_cell3);
			break;
		}

		ImageView background = (ImageView) v
				.findViewById(R.id.background_listview);
		background.setImageBitmap(bm);
		Util.setImageSize(act, background, 640, 160);

		if (!mImageViewList.contains(background))
			mImageViewList.add(background);

		// The id is zero-padded to at least two digits: id 7 gives "img_item07_01", while id 123
		// gives "img_item123_01" untruncated.
		String fileName = "img_item" + String.format("%1$02d", itemId) + "_01";
		int resId = mContext.getResources().getIdentifier(fileName, "drawable",
				mContext.getPackageName());
		bm = mBitmapList.get(resId);
		if (bm == null) { // not cached yet, decode and cache it
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			bm = BitmapFactory.decodeResource(mContext.getResources(), resId,
					opt);
			mBitmapList.put(resId, bm);
		}

		ImageView img = (ImageView) v.findViewById(R.id.item_image);
		img.setImageBitmap(bm);
		Util.setImageSize(act, img, 120, 120);
		Util.setPosition(act, img, 20, 20);

		if (!mImageViewList.contains(img))
			mImageViewList.add(img);

		TextView label = (TextView) v.findViewById(R.id.title_label);
		label.setText(title);

		Util.setImageSize(act, label, 312, 40);
		Util.setPosition(act, label, 154, 20);

		TextView label1 = (TextView) v.findViewById(R.id.item_tabel_rare_label);
		label1.setText(String.valueOf(rare));
		Util.setImageSize(act, label1, 180, 50);
		Util.setPosition(act, label1, 250, 60);

		TextView label2 = (TextView) v.findViewById(R.id.lifespan_label);
		label2.setText(String.valueOf((int) lifespan) + " min");
		Util.setImageSize(act, label2, 180, 50);
		Util.setPosition(act, label2, 250, 104);

		Bitmap bm2 = mBitmapList.get(R.drawable.btn_select);

		ImageView img1 = (ImageView) v.findViewById(R.id.add_button);
		img1.setImageBitmap(bm2);
		Util.setPosition(act, img1, 490, 70);
		Util.setImageSize(act, img1, 140, 80);

		if (!mImageViewList.contains(img1))
			mImageViewList.add(img1);

		 // The listener is set again on every bind, so a recycled row always acts on the itemId
		 // and title captured for its current position.
		 img1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The count is read from PrefDAO at tap time rather than from the label, so it
					// reflects taps made since the row was bound.
					int count = PrefDAO.getItemCount(mContext, itemId);
					
					// none owned
					if (count == 0) {
						Sound.seBtnNegative.start();
						Toast.makeText(mContext, "\u6240\u6301\u6570\u662f0\n\u63a2\u7d22\u53bb\u6355\u6349", Toast.LENGTH_SHORT)
						.show();
					} else {
						Long currentTimeStamp = new Date().getTime();
						ItemCSV._Item item=ItemCSV.getInstance(mContext).get(itemId);
						ItemData data = new ItemData();
						
						data.setItemId(itemId);
						data.setCreateTime(currentTimeStamp);
						// creation time + lifespan in minutes as milliseconds
						data.setDeadTime(currentTimeStamp
								+ ((int) item.getLifeSpan() * 60 * 1000L));
						data.setRare(item.getRare());
						data.setSize(item.getSize());
						data.setSpeed(item.getSpeed());
						
						// A false result leaves the owned count untouched, so nothing is consumed
						// when the room rejects the item.
						if (PrefDAO.setMyroomData(mContext, data)) {
							mView.updateCountLabel();
							Sound.seStart.start();
							Toast.makeText(mContext, title + "\u653e\u8fdb\u7b3c\u5b50\u91cc\u5427\u3002",
									Toast.LENGTH_SHORT).show();
							// The count drops by one only after the store succeeded; this row's
							// count label is refreshed on its next getView.
							count--;
							PrefDAO.setItemCount(mContext, itemId, count);
						} else {
							// no more room
							Sound.seBtnNegative.start();
							Toast.makeText(mContext, "\u4e0d\u80fd\u518d\u8ffd\u52a0\u4e86", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}
			});
		
		TextView label3 = (TextView) v.findViewById(R.id.count_label);
		// Re-read on every bind so the label follows counts changed by taps or elsewhere.
		label3.setText("× " + String.valueOf(PrefDAO.getItemCount(mContext, itemId)));
		Util.setImageSize(act, label3, 130, 40);
		Util.setPosition(act, label3, 490, 20);
		
		return v;
	}

}
