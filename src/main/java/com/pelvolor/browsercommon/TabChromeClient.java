package com.pelvolor.browsercommon;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pelvolor.browsercommon.bookmark.BookmarkHistory;
import com.pelvolor.browsercommon.settings.BrowserSettings;

/**
 * Turns the WebView's progress, title (event 32) and icon into the tab's state, and hands custom
 * views and file choosers to the activity. It is also the one-file callback the activity answers
 * the chooser with.
 */
final class TabChromeClient extends WebChromeClient implements ValueCallback<Uri> {
	final WebViewTab tab;
	private ValueCallback<Uri[]> filePathCallback;

	TabChromeClient(WebViewTab tab) {
		this.tab = tab;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		tab.activity.onProgressUpdated(tab.getMaxScrollY(), newProgress);
	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
		tab.title2 = title;
		tab.notifyTabEvent(32, view.getUrl());
		String url = view.getUrl();
		if (url != null && !BrowserSettings.getInstance().isPrivateMode() && !WebViewTab.isPrivateUrl(tab, url)) {
			BookmarkHistory.updateTitleByUrl(url, title);
		}
	}

	/**
	 * The icon is kept for the page's bookmarks and shown in the URL bar of the current tab.
	 */
	@Override
	public final void onReceivedIcon(WebView view, Bitmap icon) {
		BookmarkHistory.updateBookmarkFavicon(view.getUrl(), view.getOriginalUrl(), icon);
		TitleView.getInstance().setUrlBarTitle(tab.getMaxScrollY(), tab.securityState);
	}

	@Override
	public final void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
		tab.tabPanel = new TabPanel(tab.activity, view.getUrl());
		tab.tabPanel.execute(url);
	}

	@Override
	public final void onShowCustomView(View view, CustomViewCallback callback) {
		tab.activity.showCustomView(view, callback);
	}

	@Override
	public final void onHideCustomView() {
		tab.activity.hideCustomView();
	}

	@Override
	public final Bitmap getDefaultVideoPoster() {
		return tab.activity.getDefaultVideoPoster();
	}

	@Override
	public final View getVideoLoadingProgressView() {
		return tab.activity.getVideoLoadingView();
	}

	@Override
	public final boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
		filePathCallback = callback;
		tab.activity.openFileChooser(this);
		return true;
	}

	/**
	 * The activity's answer: the picked file, or null.
	 */
	@Override
	public final void onReceiveValue(Uri uri) {
		if (filePathCallback != null) {
			filePathCallback.onReceiveValue(uri == null ? null : new Uri[] { uri });
			filePathCallback = null;
		}
	}
}
