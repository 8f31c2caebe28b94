package com.pelvolor.browsercommon.download;

import android.net.Uri;

/**
 * The download queue under the name BrowserSettings.clearDownloads uses.
 */
public final class Downloads {
	public static final Uri CONTENT_URI = DownloadProvider.contentUri;
}
