package com.norreto.game.view.gallery;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.norreto.game.db.csv.ItemCSV;
import com.norreto.game.view.HomeViewGroup;
import com.norreto.jurassic.R;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;
import com.norreto.lib.view.ViewGroupBase;

/**
 * Gallery tab: the list or the detail of the dinosaur the list chose inside container_gallery, or
 * the full-screen complete screen as the front view, one at a time.
 */
public class GalleryViewGroup extends ViewGroupBase {
	public static final int SCENE_LIST = 10;
	public static final int SCENE_DETAIL = 20;
	public static final int SCENE_COMPLETE = 30;

	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;

		View.inflate(act, R.layout.gallery_group, mContainer);

		// A complete collection opens on the complete screen.
		if (ItemCSV.getInstance(act).isComplete(act)) {
			changeToView(SCENE_COMPLETE, null);
		} else {
			changeToView(SCENE_LIST, null);
		}
	}

	@Override
	public void changeToView(int scene, ViewBase fromView) {
		if (mCurrentView != null) {
			mCurrentView.destroy();
			mCurrentView = null;
		}
		if (mFrontView != null) {
			mFrontView.destroy();
			mFrontView = null;
		}

		switch (scene) {
		case SCENE_LIST:
			mCurrentView = new GalleryView();
			break;
		case SCENE_DETAIL:
			GalleryDetailView detail = new GalleryDetailView();
			detail.selectedItemId = ((GalleryView) fromView).selectedItemId;
			mCurrentView = detail;
			break;
		case SCENE_COMPLETE:
			// Full screen, so it goes above the tab bar in the front container.
			mFrontView = new CompleteView();
			mFrontView.setup(mActivity, this, getFrontContainer());
			mCurrentScene = scene;
			break;
		}

		if (mCurrentView != null) {
			mCurrentView.setup(mActivity, this, getChildContainer());
			mCurrentScene = scene;
		}
	}

	public void setNewIcon() {
		// Requires the parent to be a HomeViewGroup.
		((HomeViewGroup) mParent).setNewIcon();
	}

	@Override
	public ViewGroup getChildContainer() {
		return mActivity == null ? null : (ViewGroup) mActivity.findViewById(R.id.container_gallery);
	}

	@Override
	public ViewGroup getFrontContainer() {
		return mParent == null ? null : mParent.getFrontContainer();
	}
}
