/*
 * Forwards each WebView download request, with every argument unchanged, to the tab's activity.
 */
package com.pelvolor.browsercommon;

import android.webkit.DownloadListener;

/**
 * Hands the WebView's downloads to the activity.
 */
final class TabDownloadListener implements DownloadListener {
	final WebViewTab tab;

	TabDownloadListener(WebViewTab tab) {
		this.tab = tab;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		// No download is filtered or altered here.
		tab.activity.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
	}
}
