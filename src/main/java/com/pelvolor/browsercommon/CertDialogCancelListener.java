/*
 * Handles cancelling a certificate dialog: it dismisses the dialog and resets the tab's
 * certificate state and flags. When flag is true, it then reopens the SSL error dialog from the
 * sslWebView, sslHandler and sslError stored on the tab.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;

/**
 * CERT DIALOG CANCEL BUTTON LISTENER
 */
final class CertDialogCancelListener implements DialogInterface.OnCancelListener {
    final WebViewTab tab;
    private final boolean flag;

    CertDialogCancelListener(WebViewTab tab, boolean val) {
        this.tab = tab;
        flag = val;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        WebViewTab.dismissCertDialog(tab);
        WebViewTab.resetCertState(tab);
        WebViewTab.clearCertFlags(tab);
        if (flag) {
            tab.showSslErrorDialog(tab.sslWebView, tab.sslHandler, tab.sslError);
        }
    }
}
