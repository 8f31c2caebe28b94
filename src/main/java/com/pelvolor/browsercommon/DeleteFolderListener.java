package com.pelvolor.browsercommon;

import android.content.DialogInterface;

import com.pelvolor.browsercommon.bookmark.BookmarkFolderDao;

/**
 * Confirms deleting a folder: the folder, its subfolders and their bookmarks go.
 */
final class DeleteFolderListener implements DialogInterface.OnClickListener {
	final BookmarksActivity activity;
	private final int folderId;

	DeleteFolderListener(BookmarksActivity activity, int folderId) {
		this.activity = activity;
		this.folderId = folderId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BookmarkFolderDao.deleteFolderTree(activity, folderId);
		activity.reloadFolder();
	}
}
