/*
 * Copy handler for an e-mail item in a tab's context menu: the text captured at construction goes
 * to WebViewTab.copyToClipboard, then the menu closes and a copy event is logged.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.util.Logger;

/**
 * 拷贝EMAIL地址
 *
 * @see WebViewTab
 */
final class CopyEmailClickListener implements View.OnClickListener {
    final WebViewTab webViewTab;
    private final String text;

    CopyEmailClickListener(WebViewTab webViewTab, String text) {
        this.webViewTab = webViewTab;
        this.text = text;
    }

    public final void onClick(View v) {
        Logger.log("WebViewTab", "EMAIL_TYPE --------------copy ---------------");
        WebViewTab.copyToClipboard(webViewTab, text);
        webViewTab.dismissContextMenu();
        Logger.logEvent(webViewTab.activity, "Webview",
                "copy");
    }
}
