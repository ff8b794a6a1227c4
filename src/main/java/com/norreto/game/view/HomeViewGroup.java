/*
 * Hosts the home screen: a bottom row of five tab images, a new-item badge, a content container in
 * which one child screen runs at a time, and looping background music. setup decodes the tab
 * bitmaps and lays out the containers and tabs. It then creates a HomeViewController bound to this
 * group, starts MyroomViewGroup as the first child and starts the music. changeToView destroys the
 * current child, creates the one for the requested scene constant, stops or restarts the music to
 * match, and sets the new child up in getChildContainer. onPause, onResume and destroy keep the
 * MediaPlayer in step with the activity lifecycle.
 */
package com.norreto.game.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norreto.game.controller.HomeViewController;
import com.norreto.game.db.csv.ItemCSV;
import com.norreto.game.view.gallery.GalleryViewGroup;
import com.norreto.game.view.game.GameViewGroup;
import com.norreto.game.view.myroom.MyroomViewGroup;
import com.norreto.game.view.shop.ShopViewGroup;
import com.norreto.jurassic.R;
import com.norreto.lib.Util;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;
import com.norreto.lib.view.ViewGroupBase;

public final class HomeViewGroup extends ViewGroupBase {
    /**
     * Scene ids passed to changeToView; each one selects which child view is created, and only
     * SCENE_GAME stops the music.
     */
    public static final int SCENE_GAME = 10;
    public static final int SCENE_MYROOM = 20;
    public static final int SCENE_SHOP = 30;
    public static final int SCENE_GALLERY = 40;
    public static final int SCENE_HELP = 50;
    private HomeViewController mController;
    /**
     * Looping background music; null if MediaPlayer.create failed.
     */
    public MediaPlayer mBgm;

    /**
     * ImageViews added by addAnnotation, keyed by the caller's key.
     */
    private SparseArray<ImageView> annotations = new SparseArray<ImageView>();

    @Override
    public void setup(Activity act, IViewGroup parent, ViewGroup container) {
        mActivity = act;
        mParent = parent;
        mContainer = container;
        View.inflate(mActivity, R.layout.home_group, container);
        Resources res = mActivity.getResources();

        Bitmap bm = null;

        // Each tab has a normal and a selected image, both kept in mBitmapList keyed by resource
        // id so the tab views below can be assigned from it.
        bm = BitmapFactory.decodeResource(res, R.drawable.btn_tab_1);
        mBitmapList.put(R.drawable.btn_tab_1, bm);

        bm = BitmapFactory.decodeResource(res, R.drawable.btn_tab_1_selected);
        mBitmapList.put(R.drawable.btn_tab_1_selected, bm);

        bm = BitmapFactory.decodeResource(res, R.drawable.btn_tab_2);
        mBitmapList.put(R.drawable.btn_tab_2, bm);

        bm = BitmapFactory.decodeResource(res, R.drawable.btn_tab_2_selected);
        mBitmapList.put(R.drawable.btn_tab_2_selected, bm);

        bm = BitmapFactory.decodeResource(res, R.drawable.btn_tab_3);
        mBitmapList.put(R.drawable.btn_tab_3, bm);

        bm = BitmapFactory.decodeResource(res, R.drawable.btn_tab_3_selected);
        mBitmapList.put(R.drawable.btn_tab_3_selected, bm);

        bm = BitmapFactory.decodeResource(res, R.drawable.btn_tab_4);
        mBitmapList.put(R.drawable.btn_tab_4, bm);

        bm = BitmapFactory.decodeResource(res, R.drawable.btn_tab_4_selected);
        mBitmapList.put(R.drawable.btn_tab_4_selected, bm);

        bm = BitmapFactory.decodeResource(res, R.drawable.btn_tab_5);
        mBitmapList.put(R.drawable.btn_tab_5, bm);

        bm = BitmapFactory.decodeResource(res, R.drawable.btn_tab_5_selected);
        mBitmapList.put(R.drawable.btn_tab_5_selected, bm);

        //test outer container size
        View v = mActivity.findViewById(R.id.container_home_group);
        // The three containers all share the same 640x960 area; the tab strip below is 640x100.
        Util.setImageSize(mActivity, v, 640, 960);
        //test container size
        v = mActivity.findViewById(R.id.container_home_contents);
        Util.setImageSize(mActivity, v, 640, 960);
        //test front container size
        v = mActivity.findViewById(R.id.container_home_front_contents);
        Util.setImageSize(mActivity, v, 640, 960);
        //container size
        v = mActivity.findViewById(R.id.tab_container_home);
        Util.setImageSize(mActivity, v, 640, 100);

        //bottoms
        ImageView v1 = (ImageView) mActivity.findViewById(R.id.tab_1);
        v1.setImageBitmap(mBitmapList.get(R.drawable.btn_tab_1));
        mImageViewList.add(v1);
        // Five 128-wide tabs at x 0, 128, 256, 384 and 512 fill the 640-wide strip exactly.
        Util.setImageSize(mActivity, v1, 128, 100);
        Util.setPosition(mActivity, v1, 0, 0);

        ImageView v2 = (ImageView) mActivity.findViewById(R.id.tab_2);
        // Only tab 2 starts with its selected image, which matches the SCENE_MYROOM view created
        // further down.
        v2.setImageBitmap(mBitmapList.get(R.drawable.btn_tab_2_selected));
        mImageViewList.add(v2);
        Util.setImageSize(mActivity, v2, 128, 100);
        Util.setPosition(mActivity, v2, 128, 0);

        ImageView v3 = (ImageView) mActivity.findViewById(R.id.tab_3);
        v3.setImageBitmap(mBitmapList.get(R.drawable.btn_tab_3));
        mImageViewList.add(v3);
        Util.setImageSize(mActivity, v3, 128, 100);
        Util.setPosition(mActivity, v3, 256, 0);

        ImageView v4 = (ImageView) mActivity.findViewById(R.id.tab_4);
        v4.setImageBitmap(mBitmapList.get(R.drawable.btn_tab_4));
        mImageViewList.add(v4);
        Util.setImageSize(mActivity, v4, 128, 100);
        Util.setPosition(mActivity, v4, 384, 0);

        ImageView v5 = (ImageView) mActivity.findViewById(R.id.tab_5);
        v5.setImageBitmap(mBitmapList.get(R.drawable.btn_tab_5));
        mImageViewList.add(v5);
        Util.setImageSize(mActivity, v5, 128, 100);
        Util.setPosition(mActivity, v5, 512, 0);

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        bm = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.btn_tab_new, opt);

        ImageView v6 = (ImageView)mActivity.findViewById(R.id.zukan_new_image);
        // The badge starts hidden and sits over tab 4 (the same x, 384) at y 860; setNewIcon at
        // the end of setup decides whether it shows.
        v6.setVisibility(View.GONE);
        v6.setImageBitmap(bm);
        Util.setImageSize(mActivity, v6, 128, 100);
        Util.setPosition(mActivity, v6, 384, 860);

        mController = new HomeViewController();
        // The controller receives both the parent and this group; goToGame and goToShop forward to
        // it.
        mController.setup(act,parent,this);

        mCurrentView = new MyroomViewGroup();
        // The first child is set up directly rather than through changeToView, so there is no
        // previous child to destroy, and the music is started separately below.
        mCurrentView.setup(act, this, getChildContainer());
        mCurrentScene = SCENE_MYROOM;

        // MediaPlayer.create returns an already prepared player, so start can follow without
        // prepare. Exceptions during playback setup are swallowed, so a music failure does not
        // abort setup.
        mBgm = MediaPlayer.create(act, R.raw.bgm_game);
        try{
        	if (mBgm!=null){
	            mBgm.setLooping(true);
	            mBgm.start();
        	}
        }catch (Exception e){}

        setNewIcon();
    }

    @SuppressWarnings("unused")
	private void addAnnotation(int key, int _x, int _y){
        RelativeLayout rl = (RelativeLayout) mActivity.findViewById(R.id.container_home_group);
        ImageView v = new ImageView(mActivity);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        mImageViewList.add(v);
        rl.addView(v);
        annotations.put(key, v);
        Util.setPosition(mActivity,v,_x,_y);
        // Moves the view from its place to 10 pixels lower over one second, then restarts the
        // movement repeatedly.
        TranslateAnimation anim = new TranslateAnimation(
			TranslateAnimation.RELATIVE_TO_SELF, 0,
			TranslateAnimation.RELATIVE_TO_SELF, 0,
			TranslateAnimation.RELATIVE_TO_SELF, 0,
			TranslateAnimation.ABSOLUTE , 10);
        anim.setDuration(1000);
        anim.setRepeatCount(Integer.MAX_VALUE);
        v.startAnimation(anim);
    }

    @Override
    public void changeToView(int scene, ViewBase fromView) {
        // The previous child is destroyed before the new one is created, so the old child is torn
        // down before the new one is set up in the same container.
        if (mCurrentView != null) {
            mCurrentView.destroy();
        }
        switch (scene) {
        case SCENE_GAME:
            mCurrentView = new GameViewGroup();
            try{
	            // Entering the game stops the home music. stop leaves the player in the Stopped
	            // state, which is why the other scenes call prepare before start.
	            if (mBgm != null && mBgm.isPlaying()){
	                mBgm.stop();
	            }
            }catch (Exception e){}
            break;
        case SCENE_MYROOM:
            mCurrentView = new MyroomViewGroup();
            try{
	            if (mBgm != null && !mBgm.isPlaying()) {
	                // When the music is not playing, as after the game scene stopped it, prepare
	                // must come before start and seekTo(0) restarts the track. If it is already
	                // playing, it carries on uninterrupted between these scenes.
	                mBgm.prepare();
	                mBgm.seekTo(0);
	                mBgm.start();
	            }
            }catch (Exception e){}
            break;
        case SCENE_SHOP:
            mCurrentView = new ShopViewGroup();
            try{
	            if (mBgm != null && !mBgm.isPlaying()) {
	                mBgm.prepare();
	                mBgm.seekTo(0);
	                mBgm.start();
	            }
            }catch (Exception e){}
            break;
        case SCENE_GALLERY:
            mCurrentView = new GalleryViewGroup();
            try{
	            if (mBgm != null && !mBgm.isPlaying()) {
	                mBgm.prepare();
	                mBgm.seekTo(0);
	                mBgm.start();
	            }
            }catch (Exception e){}
            break;
        case SCENE_HELP:
            mCurrentView = new HelpView();
            try{
	            if (mBgm != null && !mBgm.isPlaying()) {
	                mBgm.prepare();
	                mBgm.seekTo(0);
	                mBgm.start();
	            }
            }catch (Exception e){}
            break;
        default:
            break;
        }

        // mCurrentScene is updated only after the new child is set up; onResume reads it to keep
        // the music off while in the game.
        if (mCurrentView != null) {
            mCurrentView.setup(mActivity, this, getChildContainer());
            mCurrentScene = scene;
        }
    }

    public void goToGame() {
        mController.onClickGame();
    }
    public void goToShop(){
        mController.onClickShop();
    }

    @Override
    public void onResume() {
        // Restarts the music after onPause stopped it, except while the game scene is active;
        // prepare is needed because the player was stopped.
        super.onResume();
        try{
	        if (!mBgm.isPlaying() && mCurrentScene != SCENE_GAME) {
	            mBgm.prepare();
	            mBgm.start();
	        }
        }catch (Exception e){}
    }

    @Override
    public void onPause() {
        // Stopping rather than pausing is why onResume and changeToView call prepare before start.
        super.onPause();
        try{
	        if (mBgm != null && mBgm.isPlaying()){
	            mBgm.stop();
	        }
        }catch (Exception e){}
    }

    @Override
    public void destroy() {
        // Returns early once mDestroyed is set, so a second call does nothing.
        if (mDestroyed) {
            return;
        }
        if (mController != null ){
            mController.destroy();
            mController = null;
        }
        try{
	        if (mBgm != null){
	            // reset and then release free the player's resources; after this, mBgm must not be
	            // used for playback again.
	            mBgm.reset();
	            mBgm.release();
	        }
        }catch(Exception e){}
        super.destroy();
    }

    @Override
    public ViewGroup getChildContainer() {
        // Returns null before setup has assigned mActivity; child screens are placed in this
        // container.
        return (mActivity == null) ? null :
                (ViewGroup) mActivity.findViewById(R.id.container_home_contents);
    }

    @Override
    public ViewGroup getFrontContainer() {
        return (mActivity == null) ? null :
                (ViewGroup) mActivity.findViewById(R.id.container_home_front_contents);
    }

    public void setNewIcon(){
        // Shows the badge when ItemCSV.isNewItem is true and hides it otherwise; calling it also
        // builds the ItemCSV singleton if it does not exist yet.
        boolean isNew = ItemCSV.getInstance(mActivity).isNewItem(mActivity);
        ImageView v6 = (ImageView)mActivity.findViewById(R.id.zukan_new_image);
        if(!isNew){
            v6.setVisibility(ImageView.GONE);
        }else{
            v6.setVisibility(ImageView.VISIBLE);
        }
    }
}
