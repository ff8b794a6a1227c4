/*
 * Builds the title screen: it inflates the main layout, decodes and places the background, title
 * and two buttons, lays out four icon cells and an ad web view, hands itself to a
 * MainViewController, then starts the main BGM. The BGM player is the static Sound.bgmMain, so
 * each lifecycle method here acts on that one shared player. onPause releases it and sets
 * mBgmReleased, and onResume builds a new player only when that flag is set. destroy and onStop
 * release the player without touching the flag.
 */
package com.norreto.game.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norreto.game.controller.MainViewController;
import com.norreto.game.db.Sound;
import com.norreto.jurassic.MainActivity;
import com.norreto.jurassic.R;
import com.norreto.lib.Util;
import com.norreto.lib.controller.ControllerBase;
import com.norreto.lib.view.AdWebView;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;

import jp.maru.mrd.IconCell;

public class MainView extends ViewBase {

	private ControllerBase mController;
	/**
	 * True only between an onPause that released the player and the next onResume, which reads it
	 * to decide whether a new player must be created.
	 */
	private boolean mBgmReleased = false;
	

    public void setup(Activity act, IViewGroup parent, ViewGroup container)
    {
    	mActivity    = act;
    	mParent      = parent;
    	mContainer   = container;
    	mController  = new MainViewController();

		
    	/* inflate */
    	View.inflate(act, R.layout.main, container);

    	
        /* bitmap reading */
    	Resources res = act.getResources();

    	BitmapFactory.Options opt;
        Bitmap                bm;
    	opt = new BitmapFactory.Options();
		// RGB_565 has no alpha and uses two bytes per pixel, so the full-screen background takes
		// half the memory of an ARGB_8888 decode.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
    	bm = BitmapFactory.decodeResource(res, R.drawable.bg_home,opt);
    	// Each decoded bitmap goes into the inherited mBitmapList, keyed by its drawable id, and
    	// each image view goes into mImageViewList.
    	mBitmapList.put(R.drawable.bg_home, bm);
    	ImageView v = (ImageView)act.findViewById(R.id.bg_main);
        v.setImageBitmap(bm);
        mImageViewList.add(v);
        Util.setImageSize(act, v, 640, 960);

        bm = BitmapFactory.decodeResource(res, R.drawable.title);
    	mBitmapList.put(R.drawable.title, bm);
    	v = (ImageView)act.findViewById(R.id.title);
        v.setImageBitmap(bm);
        mImageViewList.add(v);
        Util.setImageSize(act, v, 600, 280);
        Util.setPosition(act, v, 20, 20);

        bm = BitmapFactory.decodeResource(res, R.drawable.btn_start);
    	mBitmapList.put(R.drawable.btn_start, bm);
    	v = (ImageView)act.findViewById(R.id.start_button);
        v.setImageBitmap(bm);
        // Clearing the color filter makes the button draw its plain bitmap.
        v.setColorFilter(null);
        mImageViewList.add(v);
        Util.setPosition(act, v, 160,360);
        Util.setImageSize(act, v, 320, 100);
        
        bm = BitmapFactory.decodeResource(res, R.drawable.btn_recommend);
    	mBitmapList.put(R.drawable.btn_recommend, bm);
    	v = (ImageView)act.findViewById(R.id.recommend_button);
        v.setImageBitmap(bm);
        v.setColorFilter(null);
        mImageViewList.add(v);
        Util.setPosition(act, v, 160,480);
        Util.setImageSize(act, v, 320, 100);

    	
    	// The four icons share one row at y 710, each _h square. x is 20+152*(i-1), which gives
    	// 20, 172, 324 and 476, so the 148-wide cells are 4 apart and the last one ends at 624.
    	int _y = 710;
    	int _h = 148;
    	int i = 0;
    	
    	/* マルコメアイコン表示 */
        IconCell icon = (IconCell)mActivity.findViewById(R.id.myCell1);
    	icon.addToIconLoader(((MainActivity)mActivity).myIconLoader);
        // i is incremented before each placement, so the first cell uses i = 1 and sits at x 20.
        i = i+1;
        Util.setPosition(act, icon, 20+152*(i-1), _y);
        Util.setImageSize(act, icon, _h, _h);
        icon.setTitleColor(Color.WHITE);

        icon = (IconCell)mActivity.findViewById(R.id.myCell2);
    	icon.addToIconLoader(((MainActivity)mActivity).myIconLoader);
        i = i+1;
        Util.setPosition(act, icon, 20+152*(i-1), _y);
        Util.setImageSize(act, icon, _h, _h);
        icon.setTitleColor(Color.WHITE);

        icon = (IconCell)mActivity.findViewById(R.id.myCell3);
    	icon.addToIconLoader(((MainActivity)mActivity).myIconLoader);
        i = i+1;
        Util.setPosition(act, icon, 20+152*(i-1), _y);
        Util.setImageSize(act, icon, _h, _h);
        icon.setTitleColor(Color.WHITE);

    	icon = (IconCell)mActivity.findViewById(R.id.myCell4);
    	icon.addToIconLoader(((MainActivity)mActivity).myIconLoader);
        i = i+1;
        Util.setPosition(act, icon, 20+152*(i-1), _y);
        Util.setImageSize(act, icon, _h, _h);
        icon.setTitleColor(Color.WHITE);

        
        AdWebView webView = (AdWebView)act.findViewById(R.id.webview_main);
		Util.setupWebView(act, webView, R.string.ad01, 640);
		Util.setImageSize(act, webView, 640,100);
		// The ad view is 100 tall and starts at y 860, just below the icon row (710+148 = 858). It
		// ends at 960, the background's height.
		Util.setPosition(act, webView, 0,860);
		
 
        
        // The controller is set up only after every view is inflated and placed, and this view is
        // passed to it.
        mController.setup(act, parent, this);
        

    	/* BGM再生 */
		Sound.bgmMain = new Sound.MediaPlayerWrapper(MediaPlayer.create(act, R.raw.bgm_main));
    	// Any exception from starting the player is swallowed, so setup still returns normally.
    	try 
    	{
            if (Sound.bgmMain != null)
			{
            	Sound.bgmMain.start();
			}
		}
    	catch (Exception e) 
    	{
      	}
    }
	
    @Override
    public void destroy()
    {
    	try 
    	{
            // Both the wrapper and its mp are checked so a missing player is skipped. reset comes
            // before release, and any exception is swallowed so super.destroy still runs.
            if(Sound.bgmMain!=null&&Sound.bgmMain.mp!=null)
			{
            	Sound.bgmMain.mp.reset();
            	Sound.bgmMain.mp.release();
			}		
		}
		catch (Exception e) 
    	{    	
		}
        super.destroy();
    }
    
    /**
     * Releases the player outright rather than pausing it; onResume creates a new one.
     */
    public void onPause()
    {
    	// The flag is set before the release is attempted, so onResume creates a new player even
    	// if releasing threw.
    	mBgmReleased = true;
    	try 
    	{
            if(Sound.bgmMain!=null&&Sound.bgmMain.mp!=null)
			{
            	Sound.bgmMain.mp.reset();
            	Sound.bgmMain.mp.release();
			}		
		}
		catch (Exception e) 
    	{    	
		}
    }

    @Override
    public void onResume()
    {
    	// Only a player released by onPause is rebuilt. Otherwise the current Sound.bgmMain is
    	// left as it is.
    	if (mBgmReleased)
    	{
    		mBgmReleased = false;
    		Sound.bgmMain = new Sound.MediaPlayerWrapper(MediaPlayer.create(mActivity, R.raw.bgm_main));
    		Sound.bgmMain.start();
    	}
    }
    
    /**
     * Releases the player in the same way as onPause but leaves mBgmReleased unchanged, so this
     * release on its own does not make onResume create a new player.
     */
    public void onStop()
    {
    	try 
    	{
            if(Sound.bgmMain!=null&&Sound.bgmMain.mp!=null)
			{
            	Sound.bgmMain.mp.reset();
            	Sound.bgmMain.mp.release();
			}		
		}
		catch (Exception e) 
    	{    	
		}
    }
    

}
