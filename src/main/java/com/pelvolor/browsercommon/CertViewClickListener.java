/*
 * On a click in the certificate dialog, it dismisses the dialog and clears the tab's certificate
 * state and flags, then picks one follow-up. With flag set, it reopens the SSL error dialog from
 * the tab's stored sslWebView, sslHandler and sslError. Otherwise it shows the certificate dialog
 * for otherTab, but only if the given WebView currently has a certificate.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;
import android.webkit.WebView;

/**
 * CERT VIEW CLICK LISTENER
 */
final class CertViewClickListener implements DialogInterface.OnClickListener {
    final WebViewTab tab;
    private final boolean flag;
    private final WebView view;
    private final WebViewTab otherTab;

    CertViewClickListener(WebViewTab tab, boolean val, WebView webview,
            WebViewTab tabval) {
        this.tab = tab;
        flag = val;
        view = webview;
        otherTab = tabval;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        WebViewTab.dismissCertDialog(tab);
        WebViewTab.resetCertState(tab);
        WebViewTab.clearCertFlags(tab);
        if (flag) {
            tab.showSslErrorDialog(tab.sslWebView, tab.sslHandler, tab.sslError);
        } else if (view.getCertificate() != null) {
            tab.showCertificateDialog(otherTab);
        }
    }

}
