/*
 * Clears the activity's dialogShowing flag when the Cancel button is pressed, the same as the
 * back-key listener does.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;

/**
 * Cancel of the new-folder and rename dialog.
 */
final class FolderCancelListener implements DialogInterface.OnClickListener {
	final FileActivity activity;

	FolderCancelListener(FileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dialogShowing = false;
	}
}
