package com.pelvolor.browsercommon;

import android.view.View;
import android.widget.AdapterView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.ui.BookmarkEntry;
import com.pelvolor.browsercommon.widget.QuickAction;

/**
 * Long-press menu of a row: a folder can be renamed or deleted, a bookmark opened in a new
 * window, shared, removed or edited. The up row and the reading list folder (id 1) have none.
 */
final class BookmarkLongClickListener implements AdapterView.OnItemLongClickListener {
	final BookmarksActivity activity;

	BookmarkLongClickListener(BookmarksActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		BookmarkEntry entry = (BookmarkEntry) activity.items.get(position);
		boolean folder = entry.getType().equals("folder");
		if (entry.getType().equals("upfolder") || (folder && entry.getId() == 1)) {
			return false;
		}
		QuickAction menu = new QuickAction(activity);
		activity.menu = menu;
		if (folder) {
			menu.addItem(R.drawable.qa_ic_edit, R.string.bookmark_editor_folder,
					new EditMenuListener(activity, menu, position, false));
			menu.addItem(R.drawable.qa_ic_delete, R.string.remove,
					new EditMenuListener(activity, menu, position, true));
		} else {
			activity.addMenuActions(menu, position);
			menu.addItem(R.drawable.qa_ic_edit, R.string.edit_bookmark,
					new EditMenuListener(activity, menu, position, false));
		}
		menu.show(view);
		return true;
	}
}
