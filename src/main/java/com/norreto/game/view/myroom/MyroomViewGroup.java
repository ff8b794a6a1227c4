/*
 * Hosts the my-room screens. setup inflates the group layout into the parent's container and
 * starts with a MyroomView, then changeToView destroys the current child and builds the one for
 * the requested scene in the inner container. Front container lookups are passed up to the parent.
 */
package com.norreto.game.view.myroom;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.norreto.jurassic.R;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;
import com.norreto.lib.view.ViewGroupBase;

public class MyroomViewGroup extends ViewGroupBase{
	/**
	 * Scene ids read by changeToView: 10 builds a MyroomView and 20 builds an ItemTableView.
	 */
	public static final int SCENE_MYROOM = 10;
	public static final int SCENE_MYROOM_MANAGE = 20;	
	
	public MyroomViewGroup() {
		super();
	}
	
	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;
		
		// Must run before the child is set up, since getChildContainer looks up container_myroom
		// in the activity and that id comes from this layout.
		View.inflate(act, R.layout.myroom_group, mContainer);
		
		mCurrentView = new MyroomView();
		mCurrentView.setup(act, this, this.getChildContainer());
	}
	@Override
	public void changeToView(int scene, ViewBase fromView) {
		if( mCurrentView != null ){
			mCurrentView.destroy();
			mCurrentView = null;
		}
		
		// An unknown scene leaves mCurrentView null, so nothing is set up and mCurrentScene keeps
		// its previous value.
		switch( scene ) {
		case SCENE_MYROOM:
			mCurrentView = new MyroomView();
			break;
		case SCENE_MYROOM_MANAGE:
			mCurrentView = new ItemTableView();
			break;
		}

		if( mCurrentView != null ){
			mCurrentView.setup(mActivity, this, this.getChildContainer());
			mCurrentScene = scene;
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void destroy(){
		super.destroy();
	}

	@Override
	public ViewGroup getChildContainer() {
		// Searches the whole activity rather than mContainer, and yields null until setup has
		// stored the activity.
		return mActivity == null ? null : (ViewGroup) mActivity.findViewById(R.id.container_myroom);
	}
	@Override
	public ViewGroup getFrontContainer() {
		// Yields null when there is no parent.
		return mParent == null ? null : mParent.getFrontContainer();
	}
}
