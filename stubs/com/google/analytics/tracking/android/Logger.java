/*
 * Stand-in for the Google Analytics v3 SDK's logger: the level it is set to decides whether hits
 * are logged.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Logger {
	public enum LogLevel {
		VERBOSE
	}

	private LogLevel mLogLevel;

	public void setLogLevel(LogLevel level) {
		mLogLevel = level;
	}

	void verbose(String message) {
		if (mLogLevel == LogLevel.VERBOSE) {
			Log.v("GAV3", message);
		}
	}
}
