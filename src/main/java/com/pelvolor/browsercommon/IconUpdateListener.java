package com.pelvolor.browsercommon;

import com.pelvolor.browsercommon.ui.ItemListener;

/**
 * Told by ReadingItemView when a reading list item was marked done; the folder is reloaded.
 */
final class IconUpdateListener implements ItemListener {
	final BookmarksActivity activity;

	IconUpdateListener(BookmarksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemChanged() {
		activity.reloadFolder();
	}
}
