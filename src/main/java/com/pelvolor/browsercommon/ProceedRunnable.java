package com.pelvolor.browsercommon;

import android.os.Bundle;

/**
 * Posted by GuideActivity.onResume after the splash delay: leaves the splash for the browser
 * unless an ad is on screen (its dismissal moves on) or the splash has already moved on.
 */
final class ProceedRunnable implements Runnable {
	final GuideActivity activity;

	ProceedRunnable(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		synchronized (activity.adLock) {
			if (activity.adShown) {
				return;
			}
		}
		if (!activity.isFinishing()) {
			((BrowserApp) activity.getApplicationContext()).onBundleFinished(activity, new Bundle());
			activity.finish();
		}
	}
}
