package com.pelvolor.browsercommon;

import android.content.DialogInterface;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.bookmark.BookmarkFolderDao;

/**
 * OK of the folder dialog: adds a folder to the folder shown, or renames folder id. A name
 * already used there is refused with a message.
 */
final class FolderSaveListener implements DialogInterface.OnClickListener {
	final BookmarksActivity activity;
	private final boolean add;
	private final int id;

	FolderSaveListener(BookmarksActivity activity, boolean add, int id) {
		this.activity = activity;
		this.add = add;
		this.id = id;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = activity.folderNameEdit.getText().toString().trim();
		if (BookmarkFolderDao.folderExistsExcluding(activity, name, activity.folderId, add ? 0 : id)) {
			activity.showToastById(R.string.bookmark_folder_exists);
			return;
		}
		if (add) {
			BookmarkFolderDao.addFolder(activity, name, activity.folderId);
		} else {
			BookmarkFolderDao.renameFolder(activity, id, name);
		}
		activity.reloadFolder();
	}
}
