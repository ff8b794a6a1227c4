/*
 * Stand-in for the Google Analytics v3 SDK, which no registry serves: only the members the game
 * calls. Hits are written to the log; nothing is sent to a server.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {
	private static GoogleAnalytics sInstance;

	private final Map<String, Tracker> mTrackers = new HashMap<String, Tracker>();
	private final Logger mLogger = new Logger();

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleAnalytics();
		}
		return sInstance;
	}

	/**
	 * One tracker per tracking id.
	 */
	public synchronized Tracker getTracker(String trackingId) {
		Tracker tracker = mTrackers.get(trackingId);
		if (tracker == null) {
			tracker = new Tracker(trackingId, mLogger);
			mTrackers.put(trackingId, tracker);
		}
		return tracker;
	}

	public Logger getLogger() {
		return mLogger;
	}
}
