/*
 * Handles an image item in the tab's context menu by starting the Intent supplied at construction,
 * then dismisses the menu and logs a view event.
 */
package com.pelvolor.browsercommon;

import android.content.Intent;
import android.view.View;

import com.pelvolor.browsercommon.util.Logger;

final class ViewImageClickListener implements View.OnClickListener {
    final WebViewTab webViewTab;
    private final Intent viewIntent;

    ViewImageClickListener(WebViewTab webViewTab, Intent intent) {
        this.webViewTab = webViewTab;
        this.viewIntent = intent;
    }

    public final void onClick(View v) {
        Logger.log("WebViewTab", "IMAGE_TYPE --------------view---------------");
        webViewTab.activity.startActivity(viewIntent);
        webViewTab.dismissContextMenu();
        Logger.logEvent(webViewTab.activity, "Webview", "view");
    }
}
