package com.pelvolor.browsercommon;

import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * The security warning of a page with a certificate error: Continue proceeds, View certificate
 * opens the certificate's faults (whose OK comes back to this warning), Cancel or Back cancels.
 */
final class SslWarningListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
	final WebViewTab tab;
	private final WebView view;
	private final SslErrorHandler handler;
	private final SslError error;

	SslWarningListener(WebViewTab tab, WebView view, SslErrorHandler handler, SslError error) {
		this.tab = tab;
		this.view = view;
		this.handler = handler;
		this.error = error;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			handler.proceed();
		} else if (which == DialogInterface.BUTTON_NEUTRAL) {
			tab.showSslErrorDialog(view, handler, error);
		} else {
			handler.cancel();
		}
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		handler.cancel();
	}
}
