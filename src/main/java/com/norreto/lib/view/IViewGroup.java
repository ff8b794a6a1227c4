package com.norreto.lib.view;

import android.view.ViewGroup;

/**
 * A container of scenes: it swaps its child views and hands out the containers they go in.
 */
public interface IViewGroup {
	public void changeToView(int scene, ViewBase fromView);

	public ViewGroup getChildContainer();

	public ViewGroup getFrontContainer();
}
