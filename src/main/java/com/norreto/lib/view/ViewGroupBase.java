/*
 * Forwards resume and pause to the current view and then the front view, and sends each touch to
 * the front view first.
 */
package com.norreto.lib.view;

import android.view.MotionEvent;

/**
 * view group基类: holds the current scene's view and an optional front view above it.
 */
public abstract class ViewGroupBase extends ViewBase implements IViewGroup {

	protected ViewBase mCurrentView;
	protected ViewBase mFrontView;
	protected int mCurrentScene;

	public int getCurrentScene() {
		return mCurrentScene;
	}

	@Override
	public void onResume() {
		if (mCurrentView != null)
			mCurrentView.onResume();
		if (mFrontView != null)
			mFrontView.onResume();
	}

	@Override
	public void onPause() {
		if (mCurrentView != null)
			mCurrentView.onPause();
		if (mFrontView != null)
			mFrontView.onPause();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mFrontView != null && mFrontView.onTouchEvent(event))
			return true;
		// Returns false when neither view exists or both decline the event.
		return mCurrentView != null && mCurrentView.onTouchEvent(event);
	}

	@Override
	public void destroy() {
		// The front view is torn down first, then the current view, then the base view's own
		// state.
		if (mFrontView != null) {
			mFrontView.destroy();
			mFrontView = null;
		}
		if (mCurrentView != null) {
			mCurrentView.destroy();
			mCurrentView = null;
		}
		super.destroy();
	}
}
