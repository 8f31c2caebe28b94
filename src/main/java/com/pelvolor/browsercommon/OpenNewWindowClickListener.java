package com.pelvolor.browsercommon;

import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.pelvolor.browsercommon.util.Logger;

import java.util.HashMap;

/**
 * 新浏览窗口打开
 *
 * @see WebViewTab
 */
final class OpenNewWindowClickListener implements View.OnClickListener {
    final WebViewTab webViewTab;
    private final HashMap linkData;
    private final WebView webView;

    OpenNewWindowClickListener(WebViewTab webViewTab, HashMap linkData, WebView webView) {
        this.webViewTab = webViewTab;
        this.linkData = linkData;
        this.webView = webView;
    }

    /**
     * Asks the WebView for the focused link. The reply reaches the tab's handler as what 102 with
     * arg1 10004, carrying linkData, which needs a "webview" entry for the handler's check.
     */
    public final void onClick(View v) {
        Logger.log("WebViewTab", "SRC_ANCHOR_TYPE -open in new window---");
        Message msg = webViewTab.handler.obtainMessage(
                102, 10004, 0, linkData);
        webView.requestFocusNodeHref(msg);

        webViewTab.dismissContextMenu();
        Logger.logEvent(webViewTab.activity, "Webview",
                "open-new-win");
    }
}
