/*
 * Drives the login WebView of WeiboLoginDialog. The progress dialog shows while a page loads; when
 * the page finishes, the client hides it, reveals the WebView and checks the URL for the auth
 * redirect. Any navigation that handleRedirect does not consume opens through an ACTION_VIEW
 * intent instead of inside the WebView. Load errors become onWebError calls, and SSL errors cancel
 * the load.
 */
package com.pelvolor.browsercn.weibo.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvolor.weibo.WebAuthError;

final class LoginWebViewClient extends WebViewClient {
	final WeiboLoginDialog dialog;

	LoginWebViewClient(WeiboLoginDialog owner) {
		this.dialog = owner;
	}

	@Override
	public final void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);
		dialog.dismissProgress();
		dialog.webView.setVisibility(View.VISIBLE);
		dialog.handleRedirect(url);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (dialog.progressDialog != null
				&& !dialog.progressDialog.isShowing()) {
			// Any exception from show() is ignored, and loading continues without the progress
			// dialog.
			try {
				dialog.progressDialog.show();
			} catch (Exception e) {
				// 不要理会
			}
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!dialog.handleRedirect(url)) {
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
			dialog.getContext().startActivity(intent);
		}
		// Returning true stops the WebView from loading the URL itself, whether or not the
		// redirect was handled.
		return true;
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		dialog.dismissProgress();
		dialog.loginListener.onWebError(new WebAuthError(description, errorCode, failingUrl));
	}

	@Override
	public final void onReceivedSslError(WebView webView,
			SslErrorHandler sslErrorHandler,
			SslError error) {
		sslErrorHandler.cancel();
	}
}
