/*
 * Runs on the SSL error dialog's positive button with the same steps as the cancel path. It
 * dismisses the dialog and clears the tab's SSL state, WebView and error. It then passes the view,
 * handler and error captured at construction to webViewClient.onReceivedSslError, so clearing the
 * tab's fields first does not lose them.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * SSL ERROR POSITIVE BUTTON LISTENER
 */

final class SslErrorPositiveListener implements DialogInterface.OnClickListener {
    final WebViewTab tab;
    private final WebView view;
    private final SslErrorHandler handler;
    private final SslError error;

    SslErrorPositiveListener(WebViewTab tab, WebView webview, SslErrorHandler handlerval,
            SslError errorval) {
        this.tab = tab;
        view = webview;
        handler = handlerval;
        error = errorval;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        WebViewTab.dismissSslDialog(tab);
        WebViewTab.resetSslState(tab);
        WebViewTab.clearSslWebView(tab);
        WebViewTab.clearSslError(tab);
        tab.webViewClient.onReceivedSslError(view, handler, error);
    }
}
