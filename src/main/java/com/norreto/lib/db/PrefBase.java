/*
 * Opens the one private preferences file named by PREF_NAME for subclasses; getEditor returns a
 * fresh editor on each call, and its changes are saved only when committed or applied.
 */
package com.norreto.lib.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All saved data lives in this one preferences file.
 */
public class PrefBase {

	private static final String PREF_NAME = "jurassic";

	protected static SharedPreferences getSettings(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	protected static SharedPreferences.Editor getEditor(Context context) {
		return getSettings(context).edit();
	}
}
