/*
 * Runnable that only shows the activity's content progress through the static showContentProgress
 * helper.
 */
package com.pelvolor.browsercommon;

final class SyncReloadRunnable implements Runnable {
	final SyncBookmarkActivity activity;
	SyncReloadRunnable(SyncBookmarkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SyncBookmarkActivity.showContentProgress(this.activity);
	}
}
