/*
 * Runnable wrapper that calls the activity's startCloudSync on whatever thread runs it.
 */
package com.pelvolor.browsercommon;

final class SyncDownloadRunnable implements Runnable 
{
	final SyncBookmarkActivity activity;
	SyncDownloadRunnable(SyncBookmarkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
	    this.activity.startCloudSync();
	}
}
