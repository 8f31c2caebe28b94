/*
 * Click handler for one context-menu entry of a web view tab. It starts the Intent given at
 * construction through the tab's activity, then closes the tab's context menu and logs an
 * add-to-contact event.
 */
package com.pelvolor.browsercommon;

import android.content.Intent;
import android.view.View;

import com.pelvolor.browsercommon.util.Logger;

final class AddContactClickListener implements View.OnClickListener {
    final WebViewTab webViewTab;
    private final Intent contactIntent;

    AddContactClickListener(WebViewTab webViewTab, Intent intent) {
        this.webViewTab = webViewTab;
        this.contactIntent = intent;
    }

    public final void onClick(View v) {
        Logger.log("WebViewTab", "PHONE_TYPE -----add contact ---------------");
        webViewTab.activity.startActivity(contactIntent);
        webViewTab.dismissContextMenu();

        Logger.logEvent(webViewTab.activity, "Webview ",
                "add-to-contact");
    }
}
