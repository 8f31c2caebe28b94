/*
 * Dial handler for the tab's context menu: it launches the Intent it was built with through the
 * tab's activity, then dismisses the menu and logs a call event.
 */
package com.pelvolor.browsercommon;

import android.content.Intent;
import android.view.View;

import com.pelvolor.browsercommon.util.Logger;

/**
 * 拨打电话
 *
 * @see WebViewTab
 */
final class DialClickListener implements View.OnClickListener {
    final WebViewTab webViewTab;
    private final Intent dialIntent;

    DialClickListener(WebViewTab webViewTab, Intent intent) {
        this.webViewTab = webViewTab;
        this.dialIntent = intent;
    }

    public final void onClick(View v) {
        Logger.log("WebViewTab", "PHONE_TYPE --------dial number -------");
        webViewTab.activity.startActivity(dialIntent);
        webViewTab.dismissContextMenu();
        Logger.logEvent(webViewTab.activity, "Webview ",
                "call");
    }
}
