/*
 * Hosts the shop. setup inflates the shop group layout into the given container and shows a
 * ShopView in its inner container. changeToView destroys the current view and always builds a
 * fresh ShopView, whatever scene is passed, then records that scene.
 */
package com.norreto.game.view.shop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.norreto.jurassic.R;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;
import com.norreto.lib.view.ViewGroupBase;

public class ShopViewGroup extends ViewGroupBase{
	public static final int SCENE_SHOP = 10;
	
	public ShopViewGroup() {
		super();
	}
	
	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;
		
    	View.inflate(act, R.layout.shop_group, mContainer);
		
		mCurrentView = new ShopView();
		mCurrentView.setup(act, this, this.getChildContainer());
	}
	@Override
	public void changeToView(int scene, ViewBase fromView) {
		if( mCurrentView != null ){
			mCurrentView.destroy();
			mCurrentView = null;
		}
		mCurrentView = new ShopView();
		
		if( mCurrentView != null ){
			mCurrentView.setup(mActivity, this, this.getChildContainer());
			mCurrentScene = scene;
		}
	}
	
	@Override
	public ViewGroup getChildContainer() {
		// Looked up across the whole activity, and null until setup has stored the activity.
		return mActivity == null ? null : (ViewGroup) mActivity.findViewById(R.id.container_shop);
	}
	@Override
	public ViewGroup getFrontContainer() {
		// Yields null when there is no parent.
		return mParent == null ? null : mParent.getFrontContainer();
	}
}
