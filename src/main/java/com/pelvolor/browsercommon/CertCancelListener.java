/*
 * Handles cancelling a certificate page dialog: it dismisses and resets the tab's certificate
 * page, then reopens the page info dialog for otherTab with false as its second argument.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;

/**
 * CERT CANCEL BUTTON LISTENER
 */
final class CertCancelListener implements DialogInterface.OnCancelListener {
    final WebViewTab tab;
    private final WebViewTab otherTab;

    CertCancelListener(WebViewTab tab, WebViewTab tabval) {
        this.tab = tab;
        otherTab = tabval;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        WebViewTab.dismissCertPage(tab);
        WebViewTab.resetCertPage(tab);
        tab.showPageInfoDialog(otherTab, false);
    }
}
