package com.pelvolor.browsercommon;

final class SyncStartRunnable implements Runnable {
	final SyncBookmarkActivity activity;
	SyncStartRunnable(SyncBookmarkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Same body as SyncReloadRunnable: it only calls showContentProgress on the activity.
		SyncBookmarkActivity.showContentProgress(this.activity);
	}
}
