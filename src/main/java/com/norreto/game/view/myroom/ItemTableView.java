/*
 * Builds the item table screen. It inflates the layout, places the header, count label, trash
 * icon, three sort buttons, close button, list and ad view at fixed design coordinates, then hands
 * control to ItemTableViewController. The list holds the ids of ItemCSV items that PrefDAO reports
 * as saved. sortByType rebuilds that list in the chosen order and attaches a new adapter.
 * updateCountLabel shows the owned count against a saved maximum. setup must run before the other
 * two methods, because they use mActivity and the inflated views.
 */
package com.norreto.game.view.myroom;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norreto.game.controller.myroom.ItemTableViewController;
import com.norreto.game.db.PrefDAO;
import com.norreto.game.db.csv.ItemCSV;
import com.norreto.game.db.data.ItemData;
import com.norreto.game.view.listview.adapter.ItemTableArrayAdapter;
import com.norreto.jurassic.R;
import com.norreto.lib.Util;
import com.norreto.lib.controller.ControllerBase;
import com.norreto.lib.view.AdWebView;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 分布表ビュー
 * アイテムリストを分布表にして表示します
 */
public class ItemTableView extends ViewBase {

	/**
	 * This adapter is replaced on every sortByType call, and each one gets a back-reference to
	 * this view through mView.
	 */
	private ItemTableArrayAdapter mAdapter;
	/**
	 * Holds the ids of saved items in display order, and is shared with the current adapter.
	 */
	private List<Integer> items;
	private ControllerBase mController;

	public ItemTableView(){
	}

	@Override
	public void setup(Activity activity,IViewGroup parent,ViewGroup container) {
		// オブジェクトを格納
		mActivity = activity;
		mParent = parent;
		mContainer = container;

		mController = new ItemTableViewController();

		View.inflate(activity, R.layout.item_table, container);
		Resources res = mActivity.getResources();

		// タイトルをセットする
		Bitmap headerBitmap = BitmapFactory.decodeResource(res, R.drawable.header_fish);
		// Each decoded bitmap is stored in mBitmapList under its drawable id, and each ImageView
		// is added to mImageViewList; both collections are inherited from ViewBase.
		mBitmapList.put(R.drawable.header_fish, headerBitmap);
		ImageView headerImage = (ImageView)mActivity.findViewById(R.id.header_item_table);
		headerImage.setImageBitmap(headerBitmap);
		headerImage.setColorFilter(null);
		mImageViewList.add(headerImage);
		Util.setPosition(mActivity, headerImage,0,0);
		Util.setImageSize(mActivity, headerImage,640,88);

		// リストの数を表示する
		TextView itemCountLabel = (TextView)mActivity.findViewById(R.id.item_table_count_label);
		Util.setImageSize(mActivity, itemCountLabel,100,72);
		Util.setPosition(mActivity, itemCountLabel,80,0);
		// This runs before mAdapter is created, so the first call only sets the text and skips the
		// adapter refresh.
		updateCountLabel();

		// ごみ箱アイコンをセットする
		Bitmap trashBitmap = BitmapFactory.decodeResource(res, R.drawable.icon_trash);
		mBitmapList.put(R.drawable.icon_trash, trashBitmap);
		ImageView trashIcon = (ImageView)mActivity.findViewById(R.id.trash_button);
		trashIcon.setImageBitmap(trashBitmap);
		trashIcon.setColorFilter(null);
		mImageViewList.add(trashIcon);
		Util.setPosition(mActivity, trashIcon,504,6);
		Util.setImageSize(mActivity, trashIcon, 128, 60);

		// ソートボタンをセットする
		Bitmap itemTableButtonBitmap = BitmapFactory.decodeResource(res, R.drawable.btn_sort_no);
		mBitmapList.put(R.drawable.btn_sort_no, itemTableButtonBitmap);
		ImageView itemTableButtonImage = (ImageView)mActivity.findViewById(R.id.sort1_button);
		itemTableButtonImage.setImageBitmap(itemTableButtonBitmap);
		itemTableButtonImage.setColorFilter(null);
		mImageViewList.add(itemTableButtonImage);
		Util.setPosition(mActivity, itemTableButtonImage,4,88);
		Util.setImageSize(mActivity, itemTableButtonImage, 212,40);

		// ソートボタンをセットする
		Bitmap itemRareButtonBitmap = BitmapFactory.decodeResource(res, R.drawable.btn_sort_rare_on);
		mBitmapList.put(R.drawable.btn_sort_rare_on, itemRareButtonBitmap);
		ImageView itemRareButtonImage = (ImageView)mActivity.findViewById(R.id.sort2_button);
		itemRareButtonImage.setImageBitmap(itemRareButtonBitmap);
		itemRareButtonImage.setColorFilter(null);
		mImageViewList.add(itemRareButtonImage);
		Util.setPosition(mActivity, itemRareButtonImage,212,88);
		Util.setImageSize(mActivity, itemRareButtonImage, 212,40);

		// ソートボタンをセットする
		Bitmap itemLifeSpanButtonBitmap = BitmapFactory.decodeResource(res, R.drawable.btn_sort_life_on);
		mBitmapList.put(R.drawable.btn_sort_life_on, itemLifeSpanButtonBitmap);
		ImageView itemLifeSpanButtonImage = (ImageView)mActivity.findViewById(R.id.sort3_button);
		itemLifeSpanButtonImage.setImageBitmap(itemLifeSpanButtonBitmap);
		itemLifeSpanButtonImage.setColorFilter(null);
		mImageViewList.add(itemLifeSpanButtonImage);
		Util.setPosition(mActivity, itemLifeSpanButtonImage,424,88);
		Util.setImageSize(mActivity, itemLifeSpanButtonImage, 212,40);

		Bitmap closeButtonBitmap = BitmapFactory.decodeResource(res, R.drawable.btn_close);
		mBitmapList.put(R.drawable.btn_close, closeButtonBitmap);
		ImageView closeButtonImage = (ImageView)mActivity.findViewById(R.id.close_button);
		closeButtonImage.setImageBitmap(closeButtonBitmap);
		closeButtonImage.setColorFilter(null);
		mImageViewList.add(closeButtonImage);
		Util.setPosition(mActivity, closeButtonImage,0,790);
		Util.setImageSize(mActivity, closeButtonImage, 640,70);

		// SparseArray iterates its keys in ascending order, so the first list follows key order,
		// filtered to saved items.
		SparseArray<ItemCSV._Item> items_csv = ItemCSV.getInstance(mActivity).getAll();
		int items_len = items_csv.size();
		items = new ArrayList<Integer>();
		for(int i = 0; i < items_len; i++){
			int key = items_csv.keyAt(i);
			int itemId = items_csv.get(key).getItemId();
			if(PrefDAO.isSavedItem(mActivity,itemId)){
				items.add(items_csv.get(key).getItemId());
			}
		}
		mAdapter = new ItemTableArrayAdapter(mActivity,R.layout.listview_item_table_list,items);
		mAdapter.mView = this;
		ListView listView = (ListView) activity.findViewById(R.id.listview_item_table);
		listView.setAdapter(mAdapter);
		Util.setImageSize(mActivity, listView,640,552);
		Util.setPosition(mActivity, listView,0,128);

		// 広告をセットする
		AdWebView adWebView = (AdWebView)mActivity.findViewById(R.id.webview_item_table);
		Util.setupWebView(mActivity,adWebView,R.string.ad03,640);
		Util.setImageSize(mActivity, adWebView,640,100);
		Util.setPosition(mActivity, adWebView,0,690);

		// The controller is set up last, once every view it may look up has been inflated and
		// placed.
		mController.setup(activity,parent,this);
	}

	/**
	 * 所持アイテムの数を更新します。
	 */
	public void updateCountLabel(){
		ArrayList<ItemData> myroomItemList = PrefDAO.getMyroomData(mActivity);
		int maxCount = PrefDAO.getValueWithKey(mActivity,"SAVED_KEY_ITEM_DISPLAY_COUNT_MAX");
 		TextView countTextView = (TextView)mActivity.findViewById(R.id.item_table_count_label);
		// With 12 stored entries and a maximum of 30 the label reads "12/30"; the count comes from
		// the myroom data, not from the table list.
		countTextView.setText(String.valueOf(myroomItemList.size()) + "/" + String.valueOf(maxCount));

		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 指定した方式でソートします。
	 * @param type 方式(1...アイテムIDでソート,2...レア率でソート,3...寿命でソート)
	 */
	public void sortByType(int type){
		// Emptying the old list also empties what the current adapter shows until the new adapter
		// is attached below.
		items.clear();
		SparseArray<ItemCSV._Item> items_csv = ItemCSV.getInstance(mActivity).getAll();
		int items_len = items_csv.size();
		List<Integer> tmp_items = new ArrayList<Integer>();
		for(int i = 0; i < items_len; i++){
			int key = items_csv.keyAt(i);
			int itemId = items_csv.get(key).getItemId();
			if(PrefDAO.isSavedItem(mActivity,itemId)){
				tmp_items.add(items_csv.get(key).getItemId());
			}
		}
		int itemCount = tmp_items.size();
		items = new ArrayList<Integer>();
		for(int i = 0; i < itemCount;i++){
			int itemId = tmp_items.get(i);
			ItemCSV._Item item = ItemCSV.getInstance(mActivity).get(itemId);
			float baseValue = 0;
			boolean isDesc = false;
			// Any type other than 2 or 3 falls to default, an ascending sort by item id; types 2
			// and 3 sort in descending order.
			switch(type){
			default:
				baseValue = item.getItemId();
				break;
			case 2:
				baseValue = item.getRare();
				isDesc = true;
				break;
			case 3:
				baseValue = item.getLifeSpan();
				isDesc = true;
				break;
			}
			// This is an insertion sort. The scan stops at the first entry the new value must come
			// before, and equal values never stop it, so ties keep the CSV order. For example,
			// rare values 3, 5, 3 in descending order go [3], then 5 stops at index 0 giving
			// [5,3], then the second 3 goes to the end giving [5,3,3].
			int insertIndex = 0;

			for(int j = 0; j < items.size();j++){
				float value = 0;
				int id = items.get(j);
				ItemCSV._Item tmp_item = ItemCSV.getInstance(mActivity).get(id);

				switch(type){
				default:
					value = tmp_item.getItemId();
					break;
				case 2:
					value = tmp_item.getRare();
					break;
				case 3:
					value = tmp_item.getLifeSpan();
					break;
				}
				if((isDesc && baseValue > value) || (!isDesc && baseValue < value)){
					break;
				}
				insertIndex++;
			}
			items.add(insertIndex,itemId);
		}
		// A new adapter is needed because items now points to a newly built list, not the one the
		// old adapter holds.
		mAdapter = new ItemTableArrayAdapter(mActivity,R.layout.listview_item_table_list,items);
		mAdapter.mView = this;
		ListView listView = (ListView)mActivity.findViewById(R.id.listview_item_table);
		listView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
}
