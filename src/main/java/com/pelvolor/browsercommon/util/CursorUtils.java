package com.pelvolor.browsercommon.util;

import android.database.Cursor;

import java.util.List;

/**
 * Releases what a screen or query held: cursors are closed, lists emptied. Both take null.
 */
public final class CursorUtils {

	public static void close(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	public static void closeQuietly(Cursor cursor) { close(cursor); }

	public static void closeCursor(Cursor cursor) { close(cursor); }

	public static void release(List list) { ListUtil.clear(list); }

	public static void releaseList(List list) { ListUtil.clear(list); }

	public static void clearList(List list) { ListUtil.clear(list); }

	public static void recycle(List list) { ListUtil.clear(list); }
}
