/*
 * Map handler for a geo item in the tab's context menu: it starts the map Intent it was built
 * with, closes the menu and logs a locate-in-map event.
 */
package com.pelvolor.browsercommon;

import android.content.Intent;
import android.view.View;

import com.pelvolor.browsercommon.util.Logger;

/**
 * 查询地图
 *
 * @see WebViewTab
 */
final class MapClickListener implements View.OnClickListener {
    final WebViewTab webViewTab;
    private final Intent mapIntent;

    MapClickListener(WebViewTab webViewTab, Intent intent) {
        this.webViewTab = webViewTab;
        this.mapIntent = intent;
    }

    public final void onClick(View v) {
        Logger.log("WebViewTab", "GEO_TYPE --------------map ---------------");
        // Start an intent to view the geo
        webViewTab.activity.startActivity(mapIntent);
        // The menu is dismissed only after startActivity returns, so an exception from the launch
        // leaves it open.
        webViewTab.dismissContextMenu();
        Logger.logEvent(webViewTab.activity, "Webview", "locate-in-map");

    }
}
