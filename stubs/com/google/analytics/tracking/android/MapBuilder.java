/*
 * Stand-in for the Google Analytics v3 SDK's hit builder: an event hit as a map of its fields.
 */
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {
	private final Map<String, String> mMap = new LinkedHashMap<String, String>();

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder();
		builder.mMap.put("hitType", "event");
		builder.mMap.put("category", category);
		builder.mMap.put("action", action);
		builder.mMap.put("label", label);
		if (value != null) {
			builder.mMap.put("value", String.valueOf(value));
		}
		return builder;
	}

	public Map<String, String> build() {
		return new LinkedHashMap<String, String>(mMap);
	}
}
