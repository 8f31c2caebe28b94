/*
 * Sends an e-mail from the tab's context menu by starting the Intent given at construction, and
 * falls back to a short toast when no activity can handle it.
 */
package com.pelvolor.browsercommon;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.util.Logger;

/**
 * 点击EMAIL地址发送邮件
 *
 * @see WebViewTab
 */
final class EmailClickListener implements View.OnClickListener {
    final WebViewTab webViewTab;
    private final Intent emailIntent;

    EmailClickListener(WebViewTab webViewTab, Intent intent) {
        this.webViewTab = webViewTab;
        this.emailIntent = intent;
    }

    public final void onClick(View v) {
        Logger.log("WebViewTab", "EMAIL_TYPE -----send to ---------------");
        // The menu is dismissed before the launch, so it closes whether or not a mail app is
        // found.
        webViewTab.dismissContextMenu();
        try {
            webViewTab.activity.startActivity(emailIntent);
            Logger.logEvent(webViewTab.activity,
                    "Webview", "send-email");
        } catch (ActivityNotFoundException ex) {
            // On ActivityNotFoundException only the error log and the toast run, and no send-email
            // event is recorded.
            Logger.logError("DownloadManager", "no activity for email", ex);
            Toast.makeText(webViewTab.activity, R.string.email_unavailable, Toast.LENGTH_SHORT).show();
        }
    }
}
