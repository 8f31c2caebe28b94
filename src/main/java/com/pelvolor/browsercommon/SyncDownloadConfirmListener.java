/*
 * Dialog button handler that shows the sync progress and then calls startCloudSync. It ignores
 * which button was pressed.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;

//下载确认对话框监听器
final class SyncDownloadConfirmListener implements
	DialogInterface.OnClickListener {
	final SyncBookmarkActivity activity;
	SyncDownloadConfirmListener(SyncBookmarkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.showSyncProgress();
		activity.startCloudSync();
	}
}
