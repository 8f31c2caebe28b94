/*
 * Refresh step run on the sync activity's handler after a user change. It hides the content
 * progress and rebuilds the screen through refreshView, reaching the activity through its
 * SyncLoginCallback owner.
 */
package com.pelvolor.browsercommon;

final class SyncRefreshRunnable implements Runnable {
	final SyncLoginCallback owner;
	SyncRefreshRunnable(SyncLoginCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Order kept: dismissContentProgress first, then refreshView.
		SyncBookmarkActivity.dismissContentProgress(this.owner.activity);
		this.owner.activity.refreshView();
	}
}
