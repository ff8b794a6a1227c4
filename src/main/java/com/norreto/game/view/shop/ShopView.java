/*
 * Builds the shop screen. It inflates the shop layout; places a header image, the player's money,
 * an item list and an ad web view at fixed coordinates; sets up a ShopViewController; and may show
 * a one-time tutorial dialog. The list holds the item id of every shop CSV entry, and the adapter
 * keeps a back-reference to this view. setMoneyLabel re-reads the saved money for the label, and
 * destroy releases the controller before the base class cleanup.
 */
package com.norreto.game.view.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norreto.game.controller.shop.ShopViewController;
import com.norreto.game.db.PrefDAO;
import com.norreto.game.db.csv.ShopCSV;
import com.norreto.game.view.listview.adapter.ShopArrayAdapter;
import com.norreto.jurassic.R;
import com.norreto.lib.Util;
import com.norreto.lib.controller.ControllerBase;
import com.norreto.lib.view.AdWebView;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;

import java.util.ArrayList;
import java.util.List;

public class ShopView extends ViewBase{
	
	/**
	 * Created in setup and released once in destroy.
	 */
	private ControllerBase mController;
	private ShopArrayAdapter mAdapter;
	
	public ShopView() {
		super();
	}

	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;
		mController = new ShopViewController();

    	View.inflate(act, R.layout.shop, container);

    	Resources res = act.getResources();
    	Bitmap bm;
    	
    	// ヘッダの場所に並べる
    	bm = BitmapFactory.decodeResource(res, R.drawable.header_shop);
    	// Stored by resource id in the base class's mBitmapList, and the image view goes into
    	// mImageViewList beside it.
    	mBitmapList.put(R.drawable.header_shop, bm);
    	ImageView imageView = (ImageView) act.findViewById(R.id.header_shop_title);
    	imageView.setImageBitmap(bm);
    	mImageViewList.add(imageView);
		// The header spans y 0 to 88, which is why the list below is placed starting at y 88.
		Util.setPosition(act, imageView, 0, 0);
		Util.setImageSize(act, imageView, 640, 88);
		
		// Money label
    	TextView moneyLabel = (TextView) mActivity.findViewById(R.id.shop_money_label);
    	// Money is read from PrefDAO and shown through Util.toMoneyFormat.
    	moneyLabel.setText( Util.toMoneyFormat(PrefDAO.getMoney(mActivity)) );
		Util.setPosition(act, moneyLabel, 440, 0);
		Util.setImageSize(act, moneyLabel, 170, 72);
    	
		// ListViewのセットアップ
		ShopCSV csv = ShopCSV.getInstance(mActivity);
		SparseArray<ShopCSV._Shop> allShops = csv.getAll();
		int length = allShops.size();
		List<Integer> itemIdList = new ArrayList<Integer>();
		// SparseArray is walked by index, and keyAt returns keys in ascending order, so the item
		// ids follow ascending CSV key order.
		for (int index = 0; index < length; index++) {
			 int key = allShops.keyAt(index);
			 ShopCSV._Shop shop = allShops.get(key);
			 itemIdList.add( shop.getItemId() );
		}

		mAdapter = new ShopArrayAdapter(mActivity, R.layout.listview_shop_list, itemIdList);
		// Set directly on the adapter's public field, giving rows a reference back to this view.
		mAdapter.mShopView = this;
    	
    	ListView listview = (ListView)act.findViewById(R.id.listview_shop);
    	listview.setAdapter(mAdapter);
		Util.setImageSize(act, listview, 640, 672);
		Util.setPosition(act, listview, 0, 88);
    	
    	// Set up ad web view
        AdWebView webview = (AdWebView)act.findViewById(R.id.webview_shop);
        Util.setupWebView(act, webview, R.string.ad04, 640);
		Util.setImageSize(act, webview, 640, 100);
		Util.setPosition(act, webview, 0, 690);
    	
    	// Runs only after the layout is inflated and the list, labels and ad view are in place.
    	mController.setup(act, parent, this);
    	
    	boolean isOpen6 = PrefDAO.isShowTutorial(mActivity, 6);
    	boolean isOpen7 = PrefDAO.isShowTutorial(mActivity, 7);
    	
    	// Shown only when tutorial 6 has been seen and tutorial 7 has not. Flag 7 is saved before
    	// showing, so the dialog appears at most once even if the shop is rebuilt.
    	if (isOpen6 && !isOpen7) {
            PrefDAO.setShowTutorial(mActivity, 7, true);
    		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
    		builder.setTitle("道具有6种！");
    		builder.setMessage("都对推进游戏进行有利！\n考虑好购入顺序再买啊！");
    		// A null listener means the button only dismisses the dialog.
    		builder.setNegativeButton("OK", null);
    		builder.create().show();
    	}
	}
	
	/**
	 * Re-reads the money from PrefDAO to refresh the label, and it depends on setup having stored
	 * mActivity.
	 */
	public void setMoneyLabel() {
		TextView moneyLabel = (TextView) mActivity.findViewById(R.id.shop_money_label);
    	moneyLabel.setText( Util.toMoneyFormat(PrefDAO.getMoney(mActivity)) );
	}

	@Override
	public void destroy() {
		// The mDestroyed guard turns repeated calls into no-ops.
		if(!mDestroyed){
			if( mController != null ) {
				mController.destroy();
				mController = null;
			}

			super.destroy();
		}
	}
}
