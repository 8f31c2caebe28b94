/*
 * On the SSL dialog's continue button, it dismisses the SSL dialog and shows the page info dialog
 * for the tab itself, with true as the second argument.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;

/**
 * SSL CERT CONTINUE BUTTON LISTENER
 */

final class SslContinueListener implements DialogInterface.OnClickListener {
    final WebViewTab tab;

    SslContinueListener(WebViewTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        WebViewTab.dismissSslDialog(tab);
        tab.showPageInfoDialog(tab, true);
    }
}
