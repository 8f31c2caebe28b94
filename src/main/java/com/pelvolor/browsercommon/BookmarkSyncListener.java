package com.pelvolor.browsercommon;

/**
 * After a cloud sync the bookmark tree may have changed, so the list goes back to the root.
 */
final class BookmarkSyncListener implements SyncTaskListener {
	final BookmarksActivity activity;

	BookmarkSyncListener(BookmarksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTaskDone() {
		activity.loadRootFolder();
	}
}
