/*
 * Copy handler for a geo item in the tab's context menu; it passes its stored text to
 * WebViewTab.copyToClipboard, dismisses the menu and logs a copy event.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.util.Logger;

/**
 * 拷贝GEO
 *
 * @see WebViewTab
 */
final class CopyGeoClickListener implements View.OnClickListener {
    final WebViewTab webViewTab;
    private final String text;

    CopyGeoClickListener(WebViewTab webViewTab, String text) {
        this.webViewTab = webViewTab;
        this.text = text;
    }

    public final void onClick(View v) {
        Logger.log("WebViewTab", "GEO_TYPE --------------copy---------------");
        WebViewTab.copyToClipboard(webViewTab, text);
        webViewTab.dismissContextMenu();
        Logger.logEvent(webViewTab.activity, "Webview", "copy");
    }
}
