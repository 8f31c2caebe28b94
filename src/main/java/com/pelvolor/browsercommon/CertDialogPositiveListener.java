/*
 * Runs when the certificate dialog's OK button is pressed: it dismisses the dialog and resets the
 * tab's certificate state and flags. When flag is set, it then shows the SSL error dialog again
 * from the tab's stored sslWebView, sslHandler and sslError.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;

/**
 * CERT DIALOG OK BUTTON LISTENER
 */

final class CertDialogPositiveListener implements DialogInterface.OnClickListener {
    final WebViewTab tab;
    private final boolean flag;

    CertDialogPositiveListener(WebViewTab tab, boolean val) {
        this.tab = tab;
        flag = val;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        WebViewTab.dismissCertDialog(tab);
        WebViewTab.resetCertState(tab);
        WebViewTab.clearCertFlags(tab);
        if (flag) {
            tab.showSslErrorDialog(tab.sslWebView, tab.sslHandler, tab.sslError);
        }
    }
}
