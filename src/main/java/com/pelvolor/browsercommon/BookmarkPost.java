package com.pelvolor.browsercommon;

import com.pelvolor.browsercommon.bookmark.BookmarkHistory;

/**
 * Writes the bookmark on the activity's handler. An edited bookmark whose address changed loses
 * its old address.
 */
final class BookmarkPost implements Runnable {
	final BookmarkSaveRunnable owner;
	private final String url;
	private final String title;
	private final int folderId;

	BookmarkPost(BookmarkSaveRunnable owner, String url, String title, int folderId) {
		this.owner = owner;
		this.url = url;
		this.title = title;
		this.folderId = folderId;
	}

	@Override
	public void run() {
		String oldUrl = owner.activity.editedUrl;
		if (oldUrl != null && !oldUrl.equals(url)) {
			BookmarkHistory.removeBookmark(oldUrl);
		}
		// No context: the handler shows the "saved" message.
		BookmarkHistory.addBookmark(null, url, title, folderId);
	}
}
