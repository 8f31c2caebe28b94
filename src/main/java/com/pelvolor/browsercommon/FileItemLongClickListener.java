/*
 * Shows a rename and delete popup on each long press and also serves as the click listener for
 * both popup items. The long press stores the target file and the rename item's view, so the later
 * click can tell which action was picked and which file it applies to.
 */
package com.pelvolor.browsercommon;

import android.view.View;
import android.widget.AdapterView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.widget.QuickAction;

import java.io.File;

/**
 * A long press on a file or folder (not the up row) offers rename and delete in a popup.
 */
final class FileItemLongClickListener implements AdapterView.OnItemLongClickListener, View.OnClickListener {
	final FileActivity activity;
	private File file;
	private View renameItem;

	FileItemLongClickListener(FileActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The up row is never offered the menu. Returning false leaves the long press unhandled.
		if (position == 0 && activity.upLabel.equals(activity.names.get(position))) {
			return false;
		}
		// Each long press overwrites file and renameItem, so a click always applies to the latest
		// popup.
		file = new File((String) activity.paths.get(position));
		activity.popupMenu = new QuickAction(activity);
		renameItem = activity.popupMenu.addItem(R.drawable.qa_ic_edit, R.string.fm_rename, this);
		activity.popupMenu.addItem(R.drawable.qa_ic_delete, R.string.fm_delete, this);
		activity.popupMenu.show(view);
		return true;
	}

	@Override
	public void onClick(View item) {
		activity.popupMenu.dismiss();
		// Any item other than the stored rename view is taken as delete.
		if (item == renameItem) {
			activity.showFolderDialog(true, file);
		} else {
			FileActivity.showDeleteDialog(activity, file, file.isDirectory());
		}
	}
}
