/*
 * Asks the download queue whether a row for this package and url is still pending (status 192). It
 * returns true only when the query yields at least one such row, and a null cursor counts as not
 * downloading.
 */
package com.pelvolor.browsercommon.download;

import android.content.Context;
import android.database.Cursor;

/**
 * Tells whether a package already has a pending download of a url in the queue.
 */
public final class DownloadChecker {
	private final Context context;
	private final String packageName;

	public DownloadChecker(Context context, String packageName) {
		this.context = context;
		this.packageName = packageName;
	}

	public final boolean isDownloading(String url) {
		Cursor cursor = context.getContentResolver().query(DownloadProvider.contentUri,
				new String[] { "_id" }, "uri=? AND notificationpackage=? AND status=?",
				new String[] { url, packageName, String.valueOf(DownloadProvider.STATUS_PENDING) }, null);
		boolean downloading = cursor != null && cursor.getCount() > 0;
		if (cursor != null) {
			cursor.close();
		}
		return downloading;
	}
}
