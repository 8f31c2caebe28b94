/*
 * Keeps the list position chosen when the dialog was built and passes it to removeItem on confirm;
 * which button was pressed is not checked.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;

/**
 * Confirms removing the bookmark at a list position.
 */
final class DeleteBookmarkListener implements DialogInterface.OnClickListener {
	final BookmarksActivity activity;
	private final int position;

	DeleteBookmarkListener(BookmarksActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.removeItem(position);
	}
}
