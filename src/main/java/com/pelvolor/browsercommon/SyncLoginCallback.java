/*
 * When the logged-in user changes, posts a SyncRefreshRunnable to the activity's handler, so the
 * refresh runs on that handler's thread rather than the caller's.
 */
package com.pelvolor.browsercommon;

import com.pelvolor.browsercommon.user.UserListener;

final class SyncLoginCallback implements UserListener {
	final SyncBookmarkActivity activity;
	SyncLoginCallback(SyncBookmarkActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onUserChanged() {
		activity.handler.post(new SyncRefreshRunnable(this));
	}

}
