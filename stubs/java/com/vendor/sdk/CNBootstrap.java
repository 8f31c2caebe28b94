// Stand-in for the unnamed analytics/push SDK: logs locally, sends nothing.
package com.vendor.sdk;

import android.content.Context;
import android.util.Log;

public final class CNBootstrap {

	private static final String TAG = "CNBootstrap";

	private static boolean started;

	private CNBootstrap() {
	}

	public static void initFramework(Context context) {
		Log.i(TAG, "initFramework " + context.getPackageName());
	}

	public static void initAnalytics() {
		Log.i(TAG, "initAnalytics");
	}

	public static void initPush(Context context) {
		Log.i(TAG, "initPush " + context.getPackageName());
	}

	public static void initSdk(Context context) {
		Log.i(TAG, "initSdk " + context.getPackageName());
	}

	public static void start(Context context) {
		started = true;
		Log.i(TAG, "start");
	}

	/**
	 * Events are only recorded between start and stop.
	 */
	public static void track(Context context, String eventId, String param) {
		if (started) {
			Log.i(TAG, "event " + eventId + " " + param);
		}
	}

	public static void stop(Context context) {
		started = false;
		Log.i(TAG, "stop");
	}
}
