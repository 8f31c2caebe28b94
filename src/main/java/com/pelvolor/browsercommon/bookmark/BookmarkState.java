package com.pelvolor.browsercommon.bookmark;

/**
 * Set when the bookmark or history lists were changed.
 */
public final class BookmarkState {
	public static boolean changed = false;
}
