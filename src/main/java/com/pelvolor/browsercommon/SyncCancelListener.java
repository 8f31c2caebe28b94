/*
 * When the dialog it is attached to is cancelled, cancels the activity's bookmark sync task and
 * upload task. Each task is checked for null first, so either may be absent.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;

final class SyncCancelListener implements DialogInterface.OnCancelListener {
	final SyncBookmarkActivity activity;
	SyncCancelListener(SyncBookmarkActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		if (this.activity.bookmarkSyncTask != null)
			this.activity.bookmarkSyncTask.cancel();
		if (this.activity.uploadTask != null)
			this.activity.uploadTask.cancel();
	}
}
