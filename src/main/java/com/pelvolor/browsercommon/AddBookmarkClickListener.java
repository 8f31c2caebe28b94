/*
 * Starts the add screen with no extras, so it has no bookmark bundle: editedUrl stays null and the
 * root folder is preselected.
 */
package com.pelvolor.browsercommon;

import android.content.Intent;
import android.view.View;

/**
 * Opens AddBookmarkActivity with empty fields.
 */
final class AddBookmarkClickListener implements View.OnClickListener {
	final BookmarksActivity activity;

	AddBookmarkClickListener(BookmarksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, AddBookmarkActivity.class));
	}
}
