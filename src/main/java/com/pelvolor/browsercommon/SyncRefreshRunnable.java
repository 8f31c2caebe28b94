package com.pelvolor.browsercommon;

final class SyncRefreshRunnable implements Runnable {
	final SyncLoginCallback owner;
	SyncRefreshRunnable(SyncLoginCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Order kept: access$400 first, then refreshView.
		SyncBookmarkActivity.access$400(this.owner.activity);
		this.owner.activity.refreshView();
	}
}
