/*
 * Hosts the game section. The area screen sits in the child container for the group's lifetime,
 * while changeToView swaps a single front view in the parent's front container. The group owns a
 * looping theme that plays in the area scene and is stopped when the game scene opens. mScene
 * records the current scene so that resume can decide whether to restart the theme.
 */
package com.norreto.game.view.game;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import com.norreto.game.view.HomeViewGroup;
import com.norreto.jurassic.R;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;
import com.norreto.lib.view.ViewGroupBase;

public class GameViewGroup extends ViewGroupBase {

    /**
     * Scene IDs passed to changeToView. mScene holds one of them.
     */
    public static final int SCENE_AREA   = 10;
    public static final int SCENE_GAME     = 20;

	/**
	 * 初期設定
	 */
    @Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;
		// グループのレイアウトを展開
        View.inflate(act, R.layout.game_group, mContainer);
        // AreaViewだけは最初から表示する
        mCurrentView = new AreaView();
        // The area view gets this group as its parent and the container_game view as its
        // container.
        mCurrentView.setup(act, this, getChildContainer());
        mScene = SCENE_AREA;
        // BGM再生
		mBgm = MediaPlayer.create(act, R.raw.bgm_game2);
		try  {
	    	if (mBgm != null)  {
	    		mBgm.setLooping(true);
	    		mBgm.start();
	    	}
		} catch (Exception e)  { }
    }
	
    @Override
	public void changeToView(int newSceneId, ViewBase fromView) {
        // The previous front view is destroyed first, so at most one front view exists. Returning
        // to the area scene leaves none.
        if (mFrontView != null) {
            mFrontView.destroy();
            mFrontView = null;
        }
        
        // mScene is updated even for an unknown ID, which then creates no front view.
        mScene = newSceneId;
        switch (newSceneId) {

        case SCENE_AREA:
        	try {
            	if(mBgm != null && !mBgm.isPlaying()) {
    				// A theme stopped by the game scene must be prepared again, and seekTo(0)
    				// restarts it from the beginning.
    				mBgm.prepare();
    				mBgm.seekTo(0);
    				mBgm.start();
        		}
            } catch (Exception e) {}
        	break;
            
        case SCENE_GAME:
            mFrontView = new GameView();
        	try {
            	// The group theme is stopped before GameView starts its own theme during its
            	// setup.
            	if(mBgm != null && mBgm.isPlaying()) {
    				mBgm.stop();
        		}
            } catch (Exception e) {}
            break;
        }
        
        if (mFrontView != null) {
        	mFrontView.setup(mActivity, this, getFrontContainer());
        }
    }

    
    @Override
    public ViewGroup getChildContainer() {
        // Returns null until setup has stored the activity.
        return mActivity == null ? null : (ViewGroup)mActivity.findViewById(R.id.container_game);
    }
    
    @Override
    public ViewGroup getFrontContainer() {
        return mParent == null ? null : mParent.getFrontContainer();
    }
    
    
    public boolean fromHistory() {
        return mIsFromHistory;
    }


	public void setNewIcon() {
		// Requires the parent to be a HomeViewGroup. A call from GameView.setNewIcon reaches here
		// and is forwarded once more.
		HomeViewGroup group = (HomeViewGroup)mParent;
		group.setNewIcon();
	}

	
	/** アプリが再開されたときの処理が書かれたメソッド */
	@Override
	public void onResume() {
		super.onResume();
		// BGM再生
		try {
			// The theme stays silent while the game scene is current.
			if(! mBgm.isPlaying() && mScene == SCENE_AREA) {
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
    

    /** ViewGroupの破棄 */
    @Override
    public void destroy() {
		// BGM解放
		try {
			// The player is released before the base class cleanup runs.
			if(mBgm != null) {
				mBgm.reset();
				mBgm.release();
			}
		} catch(Exception e) {}
		super.destroy();
    }

    private int     mScene;
    private boolean     mIsFromHistory;
    private MediaPlayer	mBgm;
}
