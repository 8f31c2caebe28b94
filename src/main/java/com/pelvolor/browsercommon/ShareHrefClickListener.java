/*
 * Shares a long-pressed link by asking the WebView for the focused node's href. The WebView
 * delivers the href later as a message to the tab's handler, which does the sharing, while this
 * click closes the menu and logs the event.
 */
package com.pelvolor.browsercommon;

import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.pelvolor.browsercommon.util.Logger;

import java.util.HashMap;

/**
 * 超链接分享
 *
 * @see WebViewTab
 */
final class ShareHrefClickListener implements View.OnClickListener {
    final WebViewTab webViewTab;
    private final HashMap linkData;
    private final WebView webView;

    ShareHrefClickListener(WebViewTab webViewTab, HashMap linkData, WebView webView) {
        this.webViewTab = webViewTab;
        this.linkData = linkData;
        this.webView = webView;
    }

    /**
     * Same href request with arg1 10003. The handler looks up the history title and shares the
     * link.
     */
    public final void onClick(View v) {
        Logger.log("WebViewTab", "SRC_ANCHOR_TYPE ---share----");
        // linkData rides in the message's obj, so the handler receives it together with the href.
        Message msg = webViewTab.handler.obtainMessage(
                102, 10003, 0, linkData);
        // The WebView fills the message's data with the node's details and sends it later, so the
        // sharing happens after onClick has returned.
        webView.requestFocusNodeHref(msg);

        webViewTab.dismissContextMenu();
        Logger.logEvent(webViewTab.activity, "Webview",
                "share");
    }
}
