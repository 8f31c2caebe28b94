/*
 * Runs when the certificate page's proceed button is pressed: it dismisses and resets the tab's
 * certificate page, then shows the page info dialog for otherTab with false as the second
 * argument.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;

/**
 * CERT PROCEED BUTTON LISTENER
 */
final class CertProceedListener implements DialogInterface.OnClickListener {
    final WebViewTab tab;
    private final WebViewTab otherTab;

    CertProceedListener(WebViewTab tab, WebViewTab tabval) {
        this.tab = tab;
        otherTab = tabval;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        WebViewTab.dismissCertPage(tab);
        WebViewTab.resetCertPage(tab);
        tab.showPageInfoDialog(otherTab, false);
    }
}
