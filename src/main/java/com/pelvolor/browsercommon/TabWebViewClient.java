package com.pelvolor.browsercommon;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.bookmark.BookmarkHistory;
import com.pelvolor.browsercommon.settings.BrowserSettings;

/**
 * Turns the WebView's page callbacks into the tab's events (4 started, 2 finished, 64 error) and
 * the activity's progress, records visits in history, and asks for HTTP credentials and about
 * certificate errors.
 */
final class TabWebViewClient extends WebViewClient {
	final WebViewTab tab;

	TabWebViewClient(WebViewTab tab) {
		this.tab = tab;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		tab.forwardEnabled = true;
		tab.url2 = url;
		// a new page may show the secure bubble again; a step through history may not
		tab.updateSecurity = !tab.goingBack;
		WebViewTab.resetLockIcon(tab, url);
		WebViewTab.checkUrlSecurity(tab, url);
		tab.notifyTabEvent(4, url);
		tab.activity.onPageStarted(tab.getMaxScrollY());
	}

	/**
	 * While the secure bubble is up, the activity hears of the finished page when the bubble goes.
	 */
	@Override
	public final void onPageFinished(WebView view, String url) {
		tab.forwardEnabled = false;
		tab.goingBack = false;
		if (tab.reloading) {
			tab.reloading = false;
			float scale = view.getScale() / 1.5F;
			view.scrollTo(Math.round(tab.savedScrollX * scale), Math.round(tab.savedScrollY * scale));
		}
		tab.notifyTabEvent(2, url);
		if (tab.reminderVisible) {
			tab.pendingAction = true;
		} else {
			tab.activity.onPageFinished(tab.getMaxScrollY(), 2);
		}
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		tab.forwardEnabled = false;
		tab.notifyTabEvent(64, failingUrl);
		tab.activity.onPageFinished(tab.getMaxScrollY(), 64);
	}

	/**
	 * Privacy mode and the private addresses leave no history.
	 */
	@Override
	public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		if (!isReload && !BrowserSettings.getInstance().isPrivateMode() && !WebViewTab.isPrivateUrl(tab, url)) {
			BookmarkHistory.recordVisit(url);
		}
	}

	/**
	 * Stored credentials for the host and realm are used when the handler allows it; otherwise
	 * the user is asked.
	 */
	@Override
	public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		String[] credentials = handler.useHttpAuthUsernamePassword() ? view.getHttpAuthUsernamePassword(host, realm) : null;
		if (credentials != null && credentials.length == 2) {
			handler.proceed(credentials[0], credentials[1]);
		} else {
			tab.activity.showHttpAuthDialog(handler, host, realm, null, null, null, 0);
		}
	}

	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		SslWarningListener listener = new SslWarningListener(tab, view, handler, error);
		new AlertDialog.Builder(tab.activity).setTitle(R.string.security_warning).setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(R.string.ssl_warnings_header).setPositiveButton(R.string.ssl_continue, listener)
				.setNeutralButton(R.string.view_certificate, listener).setNegativeButton(R.string.cancel, listener)
				.setOnCancelListener(listener).show();
	}
}
