/*
 * WebView subclass that only passes both constructors through; the two-argument one is what layout
 * inflation calls.
 */
package com.norreto.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Ad banner; Util.setupWebView loads its link.
 */
public class AdWebView extends WebView {

	public AdWebView(Context context) {
		super(context);
	}

	public AdWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
