/*
 * Builds the room screen. It inflates the layout, places a MyroomSurface sized 640 by 760 design
 * pixels, and puts an ad web view below it at y 760. It gives the view to a new
 * MyroomViewController and shows one-time tutorial dialogs. destroy tears down the controller
 * before the base view.
 */
package com.norreto.game.view.myroom;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norreto.game.controller.myroom.MyroomViewController;
import com.norreto.game.db.PrefDAO;
import com.norreto.jurassic.R;
import com.norreto.lib.Util;
import com.norreto.lib.controller.ControllerBase;
import com.norreto.lib.view.AdWebView;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;

public class MyroomView extends ViewBase {
	private ControllerBase mController;
	private MyroomSurface mSurface = null;

	@Override
	public  void setup( Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;

		// The controller is created first because the surface keeps it to call onItemTableShow
		// when its button is pressed.
		mController = new MyroomViewController();

		View.inflate(act, R.layout.myroom, container);

		LinearLayout v = (LinearLayout)act.findViewById(R.id.surface_view);
		mSurface = new MyroomSurface(act, (MyroomViewController)mController); 

		
		Util.setImageSize(act, v, 640, 760);

		v.addView(mSurface);	

		AdWebView v1 = (AdWebView)act.findViewById(R.id.webview_myroom);

		Util.setupWebView(act, v1, R.string.ad02, 640);
		Util.setImageSize(act, v1, 640, 100);
		Util.setPosition(act, v1, 0, 760);
		
		
		// Called after the surface and ad view are in place.
		mController.setup(act, parent, this);
		
		
		// チュートリアル
		boolean isShow = PrefDAO.isShowTutorial(mActivity, 1);
		// The flag is saved before the dialog is shown, so it appears at most once even if the app
		// closes before it is dismissed.
		if(!isShow) {
			PrefDAO.setShowTutorial(mActivity, 1, true);
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
	    	builder.setTitle("欢迎来到恐龙公园。");
	    	builder.setMessage(
	    			"抓捕稀有恐龙放到笼子里\n" +
	    			"创造只属于你的恐龙公园吧!!\n\n" +
	    			"点击右上的按键\n" +
	    			"放入恐龙。"
	    			);
	    	builder.setNegativeButton("OK",null);
	    	AlertDialog alert = builder.create();
	    	alert.show();
		}
		
		int currentMoney = PrefDAO.getMoney(mActivity);
		boolean isShow6 = PrefDAO.isShowTutorial(mActivity, 6);
		// Shown once, the first time the room opens with at least 1000 money.
		if(!isShow6 && currentMoney >= 1000) {
			PrefDAO.setShowTutorial(mActivity, 6, true);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
	    	builder.setTitle("在店里购入道具！");
	    	builder.setMessage(
	    			"攒钱之后\n" +
	    			"去店里买道具吧。"
	    			);
	    	builder.setNegativeButton("OK",null);
	    	AlertDialog alert = builder.create();
	    	alert.show();
	    	
		}
	}

	@Override
	public void destroy() {
		// The mDestroyed guard makes repeated destroy calls do nothing after the first.
		if (!mDestroyed) {
			if (mController != null) {
				mController.destroy();
				mController = null;
			}
			
			super.destroy();
		}
	}
	
	
}
