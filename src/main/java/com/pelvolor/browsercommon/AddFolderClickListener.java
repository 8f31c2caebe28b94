/*
 * Hands a click to the bookmarks activity's add-folder dialog and keeps no state of its own.
 */
package com.pelvolor.browsercommon;

import android.view.View;

final class AddFolderClickListener implements View.OnClickListener {
	final BookmarksActivity activity;

	AddFolderClickListener(BookmarksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showAddFolderDialog();
	}
}
