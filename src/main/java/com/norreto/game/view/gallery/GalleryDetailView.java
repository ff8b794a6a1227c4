/*
 * Builds the detail page for one gallery item chosen by selectedItemId, which must be set before
 * setup runs. Setup reads the item's type, name, appear area, rarity and description from ItemCSV,
 * picks a background by type, and finds the item image by a drawable name built from the id. It
 * then places the labels, scrolling description, image, ad web view and close button. A
 * GalleryDetailViewController is created first and set up last with this view, and destroy tears
 * it down before the base cleanup.
 */
package com.norreto.game.view.gallery;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norreto.game.controller.gallery.GalleryDetailViewController;
import com.norreto.game.db.PrefDAO;
import com.norreto.game.db.csv.ItemCSV;
import com.norreto.jurassic.R;
import com.norreto.lib.Util;
import com.norreto.lib.controller.ControllerBase;
import com.norreto.lib.view.AdWebView;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;

public class GalleryDetailView extends ViewBase {

	
	/**
	 * Read throughout setup, so it must hold the item id before setup is called. Changing it
	 * afterwards does not redraw the page.
	 */
	public int selectedItemId;

	private ControllerBase mController;


    public void setup(Activity act, IViewGroup parent, ViewGroup container)
    {
    	mActivity    = act;
    	mParent      = parent;
    	mContainer   = container;
    	mController  = new GalleryDetailViewController();
    	

        /* inflate */
    	View.inflate(act, R.layout.gallery_detail, container);


    	/* 背景 */
    	Resources      res   = act.getResources();
    	Bitmap         bm;

    	// Types 0, 1 and 2 pick img_dic_detail1, 2 and 3. Any other value falls back to
    	// img_dic_detail1, so bm is assigned on every path.
    	int type = ItemCSV.getInstance(mActivity).getType(selectedItemId);
		switch (type)
		{
		case 0:
    		bm = BitmapFactory.decodeResource(res, R.drawable.img_dic_detail1);
    		mBitmapList.put(R.drawable.img_dic_detail1, bm);
			break;
		case 1:
    		bm = BitmapFactory.decodeResource(res, R.drawable.img_dic_detail2);
    		mBitmapList.put(R.drawable.img_dic_detail2, bm);
			break;
		case 2:
    		bm = BitmapFactory.decodeResource(res, R.drawable.img_dic_detail3);
    		mBitmapList.put(R.drawable.img_dic_detail3, bm);
			break;
		default:
    		bm = BitmapFactory.decodeResource(res, R.drawable.img_dic_detail1);
    		mBitmapList.put(R.drawable.img_dic_detail1, bm);
			break;
		}
		
		ImageView v = (ImageView)act.findViewById(R.id.bg_gallery_detail);
    	v.setImageBitmap(bm);
    	mImageViewList.add(v);
    	Util.setPosition(act, v, 0, 0);
    	// The background covers y 0 to 680. The ad view follows at 690 with height 100, then the
    	// close button at 790 with height 70.
    	Util.setImageSize(act, v, 640, 680);
    	
    	/* アイテム名 */
    	TextView label = (TextView)mActivity.findViewById(R.id.gallery_detail_name_label);
        label.setText(String.valueOf(ItemCSV.getInstance(act).getItemName(selectedItemId)));
        Util.setPosition(act, label, 70, 50);
        Util.setImageSize(act, label, 500, 52);
        
    	label = (TextView)mActivity.findViewById(R.id.gallery_appear_are_label);
    	int areaId = ItemCSV.getInstance(act).getAppearArea(selectedItemId);
        // The area id from the CSV is turned into display text through PrefDAO.getAreaName.
        label.setText(PrefDAO.getAreaName(areaId));
        Util.setPosition(act, label, 178, 112);
        Util.setImageSize(act, label, 140, 40);
        
    	label = (TextView)mActivity.findViewById(R.id.gallery_detail_rare_label);
    	int rare  = ItemCSV.getInstance(act).getRare(selectedItemId);
        Util.setPosition(act, label, 408,112);
        Util.setImageSize(act, label, 140, 40);
        // Rarity is shown as its plain integer.
        label.setText(String.valueOf(rare));
        
        ScrollView scroll = (ScrollView)mActivity.findViewById(R.id.gallery_detail_scroll);
        Util.setPosition(act, scroll, 40, 470);
        Util.setImageSize(act, scroll, 560, 170);

        
        label = (TextView)mActivity.findViewById(R.id.gallery_detail_description);
        String des = ItemCSV.getInstance(act).getDescription(selectedItemId);
        label.setText(des);


		// %1$02d pads the id to at least two digits. For example, id 7 gives img_item07_00, id 12
		// gives img_item12_00 and id 123 gives img_item123_00.
		String fileName = "img_item"+String.format("%1$02d", selectedItemId)+"_00";
		// getIdentifier resolves the name at runtime and returns 0 when the package has no
		// drawable with that name.
		int resId  = res.getIdentifier(fileName, "drawable", mActivity.getPackageName());

		Bitmap bm1   = mBitmapList.get(resId);
		// Decodes only when mBitmapList has no bitmap for this id yet. Otherwise the stored one is
		// reused.
		if(bm1==null)
		{
    		BitmapFactory.Options opt = new BitmapFactory.Options();
    		opt.inPreferredConfig = Bitmap.Config.RGB_565;
    		bm1 = BitmapFactory.decodeResource(mActivity.getResources(), resId,opt);
        	mBitmapList.put(resId, bm1);
		}

		ImageView iv = (ImageView)act.findViewById(R.id.gallery_detail_image);
		iv.setImageBitmap(bm1);
    	mImageViewList.add(iv);
    	Util.setPosition(act, iv, 140, 140);
    	Util.setImageSize(act, iv, 360, 360);
                
    	AdWebView webView = (AdWebView)act.findViewById(R.id.webview_gallery_detail);
		Util.setupWebView(act, webView, R.string.ad06, 640);
		Util.setImageSize(act, webView, 640,100);
		Util.setPosition(act, webView, 0,690);
        
		
		// bm1 is reused for the close button once the item image has been set.
		bm1 = BitmapFactory.decodeResource(res, R.drawable.btn_close);
		mBitmapList.put(R.drawable.btn_close, bm1);
		iv = (ImageView)act.findViewById(R.id.detail_close_button);
		iv.setImageBitmap(bm1);
		iv.setColorFilter(null);
		mImageViewList.add(iv);
		Util.setPosition(act, iv,0,790);
		Util.setImageSize(act, iv, 640, 70);
		
		
		// Controller setup runs only after every view is found and placed, with this view passed
		// in.
		mController.setup(act, parent, this);
    }
    
    @Override
    public void destroy()
    {
        // The inherited mDestroyed flag guards the teardown. mController is set to null after its
        // destroy, so this method never destroys it a second time.
        if (!mDestroyed)
        {
            if (mController != null)
            {
    			mController.destroy();
    			mController = null;
            }
            super.destroy();
        }
    }

}
