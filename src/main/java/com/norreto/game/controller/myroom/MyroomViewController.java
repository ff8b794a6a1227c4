package com.norreto.game.controller.myroom;

import android.app.Activity;

import com.norreto.game.db.Sound;
import com.norreto.game.view.myroom.MyroomViewGroup;
import com.norreto.lib.controller.ControllerBase;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;

public class MyroomViewController extends ControllerBase {

	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		mActivity = act;
		mParent = parent;
		mView = view;
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	/**
	 * Plays the positive sound, then has the parent group replace this view with the item table.
	 */
	public void onItemTableShow() {
		Sound.seBtnPositive.start();
		mParent.changeToView(
				MyroomViewGroup.SCENE_MYROOM_MANAGE, mView);
	}

}
