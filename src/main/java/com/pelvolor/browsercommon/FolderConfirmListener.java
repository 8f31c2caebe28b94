package com.pelvolor.browsercommon;

import android.content.DialogInterface;
import android.widget.Toast;

import com.pelvolor.browsercn.R;

import java.io.File;

/**
 * OK of the new-folder and rename dialog: a name with a character that files cannot carry is
 * refused with a message, any other goes to addFolder or renameFile.
 */
final class FolderConfirmListener implements DialogInterface.OnClickListener {
	final FileActivity activity;
	private final boolean isRename;
	private final File file;

	FolderConfirmListener(FileActivity activity, boolean isRename, File file) {
		this.activity = activity;
		this.isRename = isRename;
		this.file = file;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dialogShowing = false;
		String name = activity.nameInput.getText().toString();
		if (!FileActivity.isValidFileName(name)) {
			Toast.makeText(activity, R.string.fm_errmsg_invalid_name, Toast.LENGTH_LONG).show();
		} else if (isRename) {
			FileActivity.renameFile(activity, name, file);
		} else {
			FileActivity.addFolder(activity, name);
		}
	}
}
