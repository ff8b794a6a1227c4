package com.parse;

/**
 * Parse keeps static state; a second app start in the same JVM needs it cleared.
 */
public class ParseTestReset {
	public static void reset() {
		ParseCorePlugins.getInstance().reset();
		ParsePlugins.reset();
		Parse.eventuallyQueue = null;
	}
}
