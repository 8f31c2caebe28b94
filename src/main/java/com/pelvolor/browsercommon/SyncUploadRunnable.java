/*
 * Runnable wrapper that calls the activity's startUpload when run.
 */
package com.pelvolor.browsercommon;

final class SyncUploadRunnable implements Runnable {
	final SyncBookmarkActivity activity;
	SyncUploadRunnable(SyncBookmarkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.startUpload();
	}
}
