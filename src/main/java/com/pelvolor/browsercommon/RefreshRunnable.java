package com.pelvolor.browsercommon;

/**
 * Reloads the folder shown, so changes made on other screens appear on resume.
 */
final class RefreshRunnable implements Runnable {
	final BookmarksActivity activity;

	RefreshRunnable(BookmarksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.reloadFolder();
	}
}
