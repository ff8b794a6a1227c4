/*
 * Wires the gallery list's controls: the previous and next buttons page the GalleryView, and each
 * of the nine cell backgrounds calls onClickCell with its cell index. A tap on a caught dinosaur
 * marks it seen, refreshes the home NEW badge, stores its id on the view and asks the parent group
 * to switch to the detail scene. destroy clears every listener that setup set.
 */
package com.norreto.game.controller.gallery;

import android.app.Activity;
import android.view.View;

import com.norreto.game.db.PrefDAO;
import com.norreto.game.db.Sound;
import com.norreto.game.view.gallery.GalleryView;
import com.norreto.game.view.gallery.GalleryViewGroup;
import com.norreto.jurassic.R;
import com.norreto.lib.controller.ControllerBase;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;

/**
 * Controller for the gallery list: the page buttons and the nine cells.
 */
public class GalleryViewController extends ControllerBase {

	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		mActivity = act;
		mParent = parent;
		mView = view;

		mActivity.findViewById(R.id.button_gallery_pre).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Sound.seBtnPositive.start();
				((GalleryView) mView).prevPage();
			}
		});
		mActivity.findViewById(R.id.button_gallery_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Sound.seBtnPositive.start();
				((GalleryView) mView).nextPage();
			}
		});
		for (int i = 0; i < GalleryView.PAGE_SIZE; i++) {
			// Copied into a final local so each listener keeps its own cell index, 0 to 8.
			final int index = i;
			mActivity.findViewById(GalleryView.BG_IDS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickCell(index);
				}
			});
		}
	}

	@Override
	public void destroy() {
		// Listeners are cleared through mActivity, so this must run before super.destroy nulls it.
		mActivity.findViewById(R.id.button_gallery_pre).setOnClickListener(null);
		mActivity.findViewById(R.id.button_gallery_next).setOnClickListener(null);
		for (int i = 0; i < GalleryView.PAGE_SIZE; i++) {
			mActivity.findViewById(GalleryView.BG_IDS[i]).setOnClickListener(null);
		}
		super.destroy();
	}

	/**
	 * A caught dinosaur is marked seen, the home NEW badge refreshed and its detail opened; one not
	 * caught only plays the negative sound.
	 */
	private void onClickCell(int index) {
		GalleryView view = (GalleryView) mView;
		int itemId = view.getItemId(index);
		if (!PrefDAO.isSavedItem(mActivity, itemId)) {
			Sound.seBtnNegative.start();
			return;
		}
		Sound.seBtnPositive.start();
		// Marked seen before the badge refresh, so the refresh already counts this dinosaur as
		// seen.
		PrefDAO.setShowZukanItem(mActivity, itemId, true);
		((GalleryViewGroup) mParent).setNewIcon();
		// Must be set before changeToView, which reads it from this view to build the detail view
		// and then destroys this view and its controller.
		view.selectedItemId = itemId;
		mParent.changeToView(GalleryViewGroup.SCENE_DETAIL, mView);
	}
}
