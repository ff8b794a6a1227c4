package com.norreto.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import com.norreto.lib.view.AdWebView;

import java.util.Locale;

/**
 * Layout on the 640x960 design grid: design units times getScaleSize give pixels.
 */
public class Util {
	public static final int SUPPORTSIZEX = 640;
	public static final int SUPPORTSIZEY = 960;

	/**
	 * Screen width over the design width.
	 */
	public static float getScaleSize(Context context) {
		return (float) context.getResources().getDisplayMetrics().widthPixels / SUPPORTSIZEX;
	}

	public static void setImageSize(Activity act, View v, int width, int height) {
		float scale = getScaleSize(act);
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.width = (int) (width * scale);
		lp.height = (int) (height * scale);
		v.setLayoutParams(lp);
	}

	/**
	 * Places the view at x, y from the top left of its parent, as margins.
	 */
	public static void setPosition(Activity act, View v, int x, int y) {
		float scale = getScaleSize(act);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
		lp.leftMargin = (int) (x * scale);
		lp.topMargin = (int) (y * scale);
		v.setLayoutParams(lp);
	}

	public static Bitmap setBitmapSize(Activity act, Bitmap bm, int width, int height) {
		float scale = getScaleSize(act);
		return Bitmap.createScaledBitmap(bm, (int) (width * scale), (int) (height * scale), true);
	}

	/**
	 * 1234567 gives "1,234,567".
	 */
	public static String toMoneyFormat(int value) {
		return String.format(Locale.US, "%,d", value);
	}

	public static double getDistance(PointF p1, PointF p2) {
		return Math.hypot(p1.x - p2.x, p1.y - p2.y);
	}

	/**
	 * Loads the link in the string resource into the banner, zoomed so a page laid out on the
	 * 640-wide grid fills width design units.
	 */
	public static void setupWebView(Activity act, AdWebView webView, int stringId, int width) {
		webView.setInitialScale((int) (100 * getScaleSize(act) * width / SUPPORTSIZEX));
		webView.loadUrl(act.getString(stringId));
	}
}
