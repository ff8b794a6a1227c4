/*
 * Builds the game screen. It inflates the game layout, places a GameSurface driven by a
 * GameViewController inside a 640x960 holder, puts an ad web view across the bottom 100 units,
 * sets up the controller and plays a looping theme. The player is stopped on pause, started again
 * on resume and released on destroy. Every player exception is caught and ignored.
 */
package com.norreto.game.view.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norreto.game.controller.game.GameViewController;
import com.norreto.game.db.PrefDAO;
import com.norreto.jurassic.R;
import com.norreto.lib.Util;
import com.norreto.lib.controller.ControllerBase;
import com.norreto.lib.view.AdWebView;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;

public class GameView extends ViewBase {

    @Override
    @SuppressWarnings("deprecation")
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {

        mActivity = act;
        mParent = parent;
        mContainer = container;
        mController = new GameViewController();

        // ゲーム画面のレイアウトを展開
        View.inflate(act, R.layout.game, container);

        LinearLayout layout = (LinearLayout)act.findViewById(R.id.surface_view);
        // The surface receives the controller instance created above, so it must be built after
        // that controller.
        mSurface = new GameSurface(act, (GameViewController)mController);
        // With false, the surface stays beneath the window, so other views can draw over it.
        mSurface.setZOrderOnTop(false);
        Util.setImageSize(act, layout, 640, 960);
        layout.addView(mSurface);

        AdWebView webView = (AdWebView)act.findViewById(R.id.webview_game);
        Util.setupWebView(act, webView, R.string.ad08, 640);
        Util.setImageSize(act, webView, 640, 100);
        // At y 860 with height 100, the ad fills the bottom of the 960-unit screen.
        Util.setPosition(act, webView, 0, 860);
        
        // 初期化
        mController.setup(act, parent, this);
        
        // チュートリアル
        boolean isShow = PrefDAO.isShowTutorial(mActivity, 2);
        // Tutorial 2 is marked as shown before its dialog opens, so the dialog appears only while
        // the stored flag reads false.
        if (!isShow) {
        	PrefDAO.setShowTutorial(mActivity, 2, true);
	    	AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);  
	    	builder.setTitle("捕捉恐龙吧。");  
	    	builder.setMessage("发现了恐龙点击吧！");  
	    	builder.setNegativeButton("OK", null);
	    	AlertDialog alert = builder.create();  
	    	// ダイアログの表示  
	    	alert.show();
        }
        
        // BGMテーマ再生
        mBgm = MediaPlayer.create(act, R.raw.bgm_shinkai);
		// MediaPlayer.create returns null when the resource cannot be loaded, so start is guarded
		// by a null check. Any start error is ignored.
		try  {
	    	if (mBgm != null)  {
	    		mBgm.setLooping(true);
	    		mBgm.start();
	    	}  
		}  catch (Exception e)  { }
    }

	public void setNewIcon() {
		// The parent passed to setup must be a GameViewGroup, or this cast throws.
		GameViewGroup group = (GameViewGroup)mParent;
		group.setNewIcon();
	}

	/** アプリが再開されたときの処理が書かれたメソッド */
	@Override
	public void onResume() {
		super.onResume();
		// BGM再生
		try {
			if(! mBgm.isPlaying()) {
				// A MediaPlayer that has been stopped must be prepared again before start, so
				// prepare comes first.
				mBgm.prepare();
				mBgm.start();
			}
		} catch(Exception e) {}
	}

	/** アプリが停止されたときの処理が書かれたメソッド */
	@Override
	public void onPause() {
		super.onPause();
		// BGM停止
		try {
			if(mBgm != null && mBgm.isPlaying()) {
				mBgm.stop();
			}
		} catch(Exception e) {}
	}

	@Override
	public void destroy() {
        // The controller is destroyed first, then the player, then the base class. reset returns
        // the player to idle before release frees it.
        if (! mDestroyed) {
            if (mController != null) {
                mController.destroy();
                mController = null;
            }
    		// BGM解放
    		try {
    			if(mBgm != null) {
    				mBgm.reset();
    				mBgm.release();
    			}
    		} catch(Exception e) {}
            super.destroy();
        }
    }

    /** ゲーム画面のコントローラ */
    private ControllerBase  mController;
    private GameSurface     mSurface;
    private MediaPlayer		mBgm;
}
