package com.pelvolor.browsercommon.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the UI thread or on a new background thread.
 */
public final class ProgressUtils {
	private static final Handler uiHandler = new Handler(Looper.getMainLooper());

	public static void post(Runnable task) {
		uiHandler.post(task);
	}

	public static void runInBackground(Runnable task) {
		new Thread(task).start();
	}

	public static void runAsync(Runnable task) { runInBackground(task); }

	/** After delayMillis the task runs on the UI thread, or on a background thread when onUiThread is false. */
	public static void runDelayed(final Runnable task, long delayMillis, boolean onUiThread) {
		uiHandler.postDelayed(onUiThread ? task : new Runnable() {
			@Override
			public void run() {
				runInBackground(task);
			}
		}, delayMillis);
	}
}
