/*
 * Handler on a WebViewTab that receives the focused-link replies the context-menu listeners
 * request through WebView.requestFocusNodeHref. Each reply carries url and title in its data
 * bundle and the listener's HashMap in obj, and arg1 picks the action: add a bookmark, share the
 * link, or open it in a new tab. A reply is dropped when its URL is empty or when the tab's
 * toolbar view is no longer the WebView recorded in the map.
 */
package com.pelvolor.browsercommon;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.pelvolor.browsercommon.bookmark.BookmarkHistory;
import com.pelvolor.browsercommon.util.Logger;

import java.util.HashMap;

final class WebViewMessageHandler extends Handler {
    final WebViewTab webViewTab;

    WebViewMessageHandler(WebViewTab tab) {
        this.webViewTab = tab;
    }

    public final void handleMessage(Message msg) {
        // Messages with any other what are ignored, so this handler serves only what 102.
        if (msg.what != 102) {
            return;
        }
        // requestFocusNodeHref fills these bundle keys; a missing key yields null.
        String url = (String) msg.getData().get("url");
        String title = (String) msg.getData().get("title");

        Logger.log("WebViewTab", "handleMessage ------------ url=" + url);
        Logger.log("WebViewTab", "handleMessage ------------ title=" + title);
        Logger.log("WebViewTab", "handleMessage ------------ msg.arg1=" + msg.arg1);

        // If there is no message or url, discard
        if (url == null || url.length() == 0) {
            return;
        }
        // obj must be the HashMap sent with the request, holding the WebView under "webview", or
        // this cast throws.
        HashMap focusNodeMap = (HashMap) msg.obj;
        WebView view = (WebView) focusNodeMap.get("webview");
        // Only apply the action if the top window did not change.
        if (webViewTab.getToolbarView() != view)
            return;
        // Reached only when the reply's WebView is still what getToolbarView returns, so a request
        // whose WebView has since been replaced does nothing.
        switch (msg.arg1) {
            case 10002:
                Intent intent = new Intent(webViewTab.activity,
                        AddBookmarkActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                webViewTab.activity.startActivity(intent);
                break;
            case 10003:
                StringBuilder queryBuilder = new StringBuilder();
                DatabaseUtils.appendEscapedSQLString(queryBuilder, url);
                String queryUrl = queryBuilder.toString();
                // Share takes the title from column 5 of the first matching history row, or uses
                // an empty title when there is no row; the cursor is closed in both cases.
                final Cursor c = BookmarkHistory//收藏历史表
                        .getHistoryForUrl(url);
                if (c.moveToFirst()) {
                    Logger.log("WebViewTab", "MSG_SHARE ----------------- grab info from database=");
                    String _title = c.getString(5);
                    ShareHelper.sendDirect(webViewTab.activity, _title, url);
                } else {
                    ShareHelper.sendDirect(webViewTab.activity, "", url);
                }
                c.close();
                break;
            case 10004:
                if (url == null || url.length() == 0) {
                    break;
                }
                // open in new window.
                TabControl.getInstance().addTabWithUrl(url);
                // The menu is made visible on whichever tab is current once the new tab has been
                // added.
                TabControl.getInstance().getCurrentTab().setMenuVisible(true);
                break;
        }
    }


}
