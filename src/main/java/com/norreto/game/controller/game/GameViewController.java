/*
 * Drives the game screen: setup stores the activity, parent group and view, then hides the ad web
 * view. close resets the saved fuel and asks the parent group to switch to the area scene. showAd
 * and hideAd toggle that same web view.
 */
package com.norreto.game.controller.game;

import android.app.Activity;
import android.view.View;

import com.norreto.game.db.PrefDAO;
import com.norreto.game.db.Sound;
import com.norreto.game.view.game.GameView;
import com.norreto.game.view.game.GameViewGroup;
import com.norreto.jurassic.R;
import com.norreto.lib.controller.ControllerBase;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;

public class GameViewController extends ControllerBase {

	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		mActivity = act;
		mParent = parent;
		mView = view;
		hideAd();
	}

	@Override
	public void destroy(){
		super.destroy();
	}

	public void close(){
		// Fuel is zeroed before the scene change, so leaving the game always discards the value
		// stored under this key.
		PrefDAO.setValueWithKey(mActivity, "SAVED_KEY_CURRENT_FUEL", 0);

		Sound.seBtnNegative.start();
		mParent.changeToView(GameViewGroup.SCENE_AREA,
				mView);
	}

	public void showAd() {
		mActivity.findViewById(R.id.webview_game).setVisibility(
				View.VISIBLE);
	}

	public void hideAd() {
		mActivity.findViewById(R.id.webview_game).setVisibility(
				View.GONE);
	}

	public void setNewIcon() {
		((GameView) mView).setNewIcon();
	}
}
