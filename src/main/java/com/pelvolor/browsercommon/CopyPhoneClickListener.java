/*
 * Copies the phone text stored at construction through WebViewTab.copyToClipboard, then closes the
 * tab's context menu and logs a copy event; apart from its log text it matches the e-mail and geo
 * copy handlers.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.util.Logger;

/**
 * 拷贝电话号码到剪切板
 *
 * @see WebViewTab
 */
final class CopyPhoneClickListener implements View.OnClickListener {
    final WebViewTab webViewTab;
    private final String text;

    CopyPhoneClickListener(WebViewTab webViewTab, String text) {
        this.webViewTab = webViewTab;
        this.text = text;
    }

    public final void onClick(View v) {
        Logger.log("WebViewTab", "PHONE_TYPE --------------copy---------------");
        WebViewTab.copyToClipboard(webViewTab, text);
        webViewTab.dismissContextMenu();
        Logger.logEvent(webViewTab.activity, "Webview ",
                "copy");
    }
}
