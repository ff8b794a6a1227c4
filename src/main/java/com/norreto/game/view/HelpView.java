/*
 * Builds the help screen: it inflates the help layout into the container, sizes the scroll area,
 * shows one tall decoded help image inside it and places an ad web view beneath.
 */
package com.norreto.game.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norreto.jurassic.R;
import com.norreto.lib.Util;
import com.norreto.lib.view.AdWebView;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;

public class HelpView extends ViewBase {
	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;
		View.inflate(mActivity, R.layout.help, container);
		Resources res = mActivity.getResources();
		//size
		View v = mActivity.findViewById(R.id.scroller);
		// The scroll area takes 640x760, which leaves room for the ad slot placed at y 760
		// directly below it.
		Util.setImageSize(mActivity,v,640,760);

		Bitmap bm = null;
		ImageView v1 = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        bm = BitmapFactory.decodeResource(res,R.drawable.help,opt);
        // The bitmap and its view are registered in the inherited mBitmapList and mImageViewList
        // rather than held in fields of this class.
        mBitmapList.put(R.drawable.help, bm);
		v1 = (ImageView)mActivity.findViewById(R.id.help_image);
        // Scaled to 640x7877, so the image is far taller than the 760-high scroll area and has to
        // be scrolled.
        v1.setImageBitmap(Util.setBitmapSize(act, bm, 640,7877));
        mImageViewList.add(v1);

		//ad
		AdWebView v2 = (AdWebView)mActivity.findViewById(R.id.webview_help);
		Util.setupWebView(act, v2,R.string.ad07, 640);
		Util.setImageSize(act, v2, 640, 100);
		Util.setPosition(act, v2, 0, 760);
	}
}
