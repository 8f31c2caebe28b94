/*
 * Bookmark menu handler that asks the WebView for the focused link; WebViewMessageHandler opens
 * the add-bookmark screen once the reply arrives.
 */
package com.pelvolor.browsercommon;

import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.pelvolor.browsercommon.util.Logger;

import java.util.HashMap;

/**
 * 添加为书签
 *
 * @see WebViewTab
 */
final class BookmarkClickListener implements View.OnClickListener {
    final WebViewTab webViewTab;
    private final HashMap linkData;
    private final WebView webView;

    BookmarkClickListener(WebViewTab webViewTab, HashMap linkData, WebView webView) {
        this.webViewTab = webViewTab;
        this.linkData = linkData;
        this.webView = webView;
    }

    public final void onClick(View v) {
        // what 102 and arg1 10002 select the bookmark branch of the tab's handler; linkData rides
        // as msg.obj and needs the "webview" entry that handler checks.
        Message msg = webViewTab.handler.obtainMessage(
                102, 10002, 0, linkData);
        webView.requestFocusNodeHref(msg);

        webViewTab.dismissContextMenu();
        Logger.logEvent(webViewTab.activity, "Webview",
                "add-to-bookmark");
    }
}
