/*
 * Deferred step for a WebViewTab: it hides the secure bubble if that bubble is shown, then, when
 * an action is pending, reports page-finished to the activity with the tab's maximum scroll and
 * clears the flag.
 */
package com.pelvolor.browsercommon;

final class WebViewTabUpdateTask implements Runnable {
    final WebViewTab webViewTab;

    WebViewTabUpdateTask(WebViewTab tab) {
        this.webViewTab = tab;
    }

    public final void run() {
        if (webViewTab.secureBubble != null
                && webViewTab.reminderVisible) {
            webViewTab.secureBubble.dismiss();
            webViewTab.reminderVisible = false;
        }
        if (webViewTab.pendingAction == true) {
            webViewTab.activity.onPageFinished(webViewTab.getMaxScrollY(), 2);
            webViewTab.pendingAction = false;
        }
    }
}
