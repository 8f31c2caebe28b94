package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.ui.BookmarkEntry;
import com.pelvolor.browsercommon.widget.QuickAction;

/**
 * Edit or delete action of the long-press menu: a folder is renamed or deleted (after
 * confirming), a bookmark is edited in AddBookmarkActivity.
 */
final class EditMenuListener implements View.OnClickListener {
	final BookmarksActivity activity;
	private final QuickAction menu;
	private final int position;
	private final boolean delete;

	EditMenuListener(BookmarksActivity activity, QuickAction menu, int position, boolean delete) {
		this.activity = activity;
		this.menu = menu;
		this.position = position;
		this.delete = delete;
	}

	@Override
	public void onClick(View v) {
		menu.dismiss();
		BookmarkEntry entry = (BookmarkEntry) activity.items.get(position);
		if (!entry.getType().equals("folder")) {
			activity.editBookmark(position);
		} else if (delete) {
			activity.showDeleteFolderDialog(entry.getId());
		} else {
			activity.showFolderDialog(entry.getId(), entry.getTitle());
		}
	}
}
