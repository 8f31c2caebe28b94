/*
 * Dialog button handler that shows the sync progress and then calls startUpload. The button index
 * is ignored, so any button wired to it starts an upload.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;

final class SyncUploadConfirmListener implements
		DialogInterface.OnClickListener {
	final SyncBookmarkActivity activity;
	SyncUploadConfirmListener(SyncBookmarkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.showSyncProgress();
		this.activity.startUpload();
	}
}
