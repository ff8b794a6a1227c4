/*
 * Stores the activity, parent group and view in setup and leaves all cleanup to the base class's
 * destroy, adding no behaviour of its own.
 */
package com.norreto.game.controller.shop;

import android.app.Activity;

import com.norreto.lib.controller.ControllerBase;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;

public class ShopViewController extends ControllerBase {

	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		mActivity = act;
		mParent = parent;
		mView = view;
	}

	@Override
	public void destroy(){
		super.destroy();
	}
}
