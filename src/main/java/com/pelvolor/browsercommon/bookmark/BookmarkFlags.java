package com.pelvolor.browsercommon.bookmark;

/**
 * Tests on the bit set of the urls table's bookmark column: 2 marks a bookmark, 4 a hot link.
 */
public final class BookmarkFlags {

	public static boolean isBookmark(int bookmark) {
		return (bookmark & 2) != 0;
	}

	public static boolean isBookmarked(int bookmark) {
		return isBookmark(bookmark);
	}

	public static boolean isHotLink(int bookmark) {
		return (bookmark & 4) != 0;
	}
}
