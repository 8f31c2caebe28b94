package com.pelvolor.browsercommon.util;

import android.os.SystemClock;

/**
 * Start-up timing for debug builds: start resets the clock, and each line logs the milliseconds
 * since then. Nothing is logged unless enabled is set.
 */
public final class PerfLogger {
	public static boolean enabled = false;
	private static long startTime;

	public static void start(String label) {
		startTime = SystemClock.uptimeMillis();
		mark(label);
	}

	public static void mark(String label) {
		if (enabled) {
			Logger.debug("PerfLogger", label + ": " + (SystemClock.uptimeMillis() - startTime) + " ms");
		}
	}

	public static void end(String label) { mark(label); }
}
