package com.norreto.lib.controller;

import android.app.Activity;

import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;

/**
 * controller基类: wires a view's controls once the view is set up.
 */
public abstract class ControllerBase {

	protected Activity mActivity;
	protected IViewGroup mParent;
	protected ViewBase mView;

	public abstract void setup(Activity activity, IViewGroup parent, ViewBase view);

	public void destroy() {
		mActivity = null;
		mParent = null;
		mView = null;
	}
}
