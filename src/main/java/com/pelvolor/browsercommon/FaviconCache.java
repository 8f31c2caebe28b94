package com.pelvolor.browsercommon;

/**
 * One row of AddBookmarkActivity's folder list: a folder, or the reading list (isFolder false).
 */
final class FaviconCache {
	final int id;
	final String title;
	final int level;
	final boolean isFolder;

	FaviconCache(int id, String title, int level, boolean isFolder) {
		this.id = id;
		this.title = title;
		this.level = level;
		this.isFolder = isFolder;
	}
}
