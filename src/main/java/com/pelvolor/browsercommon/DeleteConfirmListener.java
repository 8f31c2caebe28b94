package com.pelvolor.browsercommon;

import android.content.DialogInterface;
import android.widget.Toast;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.util.Logger;

import java.io.File;

/**
 * OK of the delete dialog: the file, or the folder with all it holds, is deleted and the folder
 * shown again; a failure is told.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final FileActivity activity;
	private final File file;
	private final boolean isDirectory;

	DeleteConfirmListener(FileActivity activity, File file, boolean isDirectory) {
		this.activity = activity;
		this.file = file;
		this.isDirectory = isDirectory;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.deleteRecursive(file)) {
			activity.loadDirectory(activity.getCurrentPath());
		} else {
			Toast.makeText(activity, R.string.fm_errmsg_delete, Toast.LENGTH_LONG).show();
		}
		Logger.onEvent(activity, "FileMan ", isDirectory ? "delete-folder" : "delete-file");
	}
}
