/*
 * Stand-in for the icon-ad SDK's loader (an ad service, not rebuilt): it keeps the cells that
 * joined it and starts and stops them; no ad server is asked for icons.
 */
package jp.maru.mrd;

import android.content.Context;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class IconLoader<T> {
	private final Set<IconCell> mCells = Collections.newSetFromMap(new WeakHashMap<IconCell, Boolean>());
	private boolean mLoading;

	public IconLoader(String mediaCode, Context context) {
	}

	void add(IconCell cell) {
		mCells.add(cell);
		cell.setLoading(mLoading);
	}

	public void startLoading() {
		mLoading = true;
		for (IconCell cell : mCells) {
			cell.setLoading(true);
		}
	}

	public void stopLoading() {
		mLoading = false;
		for (IconCell cell : mCells) {
			cell.setLoading(false);
		}
	}
}
