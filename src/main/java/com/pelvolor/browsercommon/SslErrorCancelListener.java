/*
 * When the SSL error dialog is cancelled, it dismisses the dialog and clears the tab's stored SSL
 * state, WebView and error. It then passes the view, handler and error held by this listener to
 * the tab's webViewClient.onReceivedSslError. These values are kept here, so they are still
 * available after the tab's fields are cleared.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * SSL ERROR CANCEL BUTTON LISTENER
 */

final class SslErrorCancelListener implements DialogInterface.OnCancelListener {
    final WebViewTab tab;
    private final WebView view;
    private final SslErrorHandler handler;
    private final SslError error;

    SslErrorCancelListener(WebViewTab tab, WebView webview, SslErrorHandler handlerval,
            SslError errorval) {
        this.tab = tab;
        view = webview;
        handler = handlerval;
        error = errorval;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        WebViewTab.dismissSslDialog(tab);
        WebViewTab.resetSslState(tab);
        WebViewTab.clearSslWebView(tab);
        WebViewTab.clearSslError(tab);
        tab.webViewClient.onReceivedSslError(view, handler, error);
    }
}
