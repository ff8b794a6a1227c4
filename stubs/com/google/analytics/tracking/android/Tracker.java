/*
 * Stand-in for the Google Analytics v3 SDK's tracker: a sent hit goes to the log with its
 * tracking id.
 */
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {
	private final String mTrackingId;
	private final Logger mLogger;

	Tracker(String trackingId, Logger logger) {
		mTrackingId = trackingId;
		mLogger = logger;
	}

	public void send(Map<String, String> hit) {
		mLogger.verbose("send " + mTrackingId + " " + hit);
	}
}
