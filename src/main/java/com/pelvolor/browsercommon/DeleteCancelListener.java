package com.pelvolor.browsercommon;

import android.content.DialogInterface;

/**
 * Cancel of the delete dialog: nothing is deleted.
 */
final class DeleteCancelListener implements DialogInterface.OnClickListener {
	final FileActivity activity;

	DeleteCancelListener(FileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
