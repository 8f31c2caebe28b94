package com.pelvolor.browsercommon;

import android.content.DialogInterface;

/**
 * The new-folder and rename dialog cancelled by the back key.
 */
final class FolderDismissListener implements DialogInterface.OnCancelListener {
	final FileActivity activity;

	FolderDismissListener(FileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.dialogShowing = false;
	}
}
