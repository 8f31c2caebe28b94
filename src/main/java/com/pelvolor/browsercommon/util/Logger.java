package com.pelvolor.browsercommon.util;

import android.content.Context;
import android.util.Log;

/**
 * Log lines go to android.util.Log. Events, and each activity's resume and pause, go to the
 * installed AppHooks; until setHooks runs they are dropped.
 */
public class Logger {
	private static AppHooks hooks;

	public static void setHooks(AppHooks appHooks) {
		hooks = appHooks;
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void debug(String tag, String msg, Throwable tr) {
		Log.d(tag, msg, tr);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void warn(String tag, String msg, Throwable tr) {
		Log.w(tag, msg, tr);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void error(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}

	public static void event(Context context, String eventId, String param) {
		if (hooks != null) {
			hooks.onEvent(context, eventId, param);
		}
	}

	/** A resumed activity starts an analytics session, a paused one ends it. */
	public static void onActivityResumed(Context context) {
		if (hooks != null) {
			hooks.onStartup(context);
		}
	}

	public static void onActivityPaused(Context context) {
		if (hooks != null) {
			hooks.onShutdown(context);
		}
	}

	public static void onActivityStarted() {
		debug("Logger", "activity started");
	}

	public static void onActivityStopped() {
		debug("Logger", "activity stopped");
	}

	// Other names the callers use for the methods above.

	public static void log(String tag, String msg) { debug(tag, msg); }

	public static void logDebug(String tag, String msg) { debug(tag, msg); }

	public static void logMessage(String tag, String msg) { debug(tag, msg); }

	public static void logError(String tag, String msg, Throwable tr) { error(tag, msg, tr); }

	public static void exception(String tag, String msg, Throwable tr) { error(tag, msg, tr); }

	public static void logEvent(Context context, String eventId, String param) { event(context, eventId, param); }

	public static void onEvent(Context context, String eventId, String param) { event(context, eventId, param); }

	public static void trackEvent(Context context, String eventId, String param) { event(context, eventId, param); }
}
