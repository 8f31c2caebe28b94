/*
 * Dismisses the tab's danger bubble if it exists and is showing. Before that, it removes
 * hidePopupTask and dangerTask from the handler so neither fires after the bubble is gone.
 */
package com.pelvolor.browsercommon;

final class HidePopupRunnable implements Runnable {
    final WebViewTab tab;

    HidePopupRunnable(WebViewTab tab) {
        this.tab = tab;
    }

    @Override
    public final void run() {
        if (null == tab.dangerBubble) {
            return;
        }
        if (tab.dangerBubble.isShowing()) {
            tab.handler.removeCallbacks(tab.hidePopupTask);
            tab.handler.removeCallbacks(tab.dangerTask);
            tab.dangerBubble.dismiss();
        }
    }
}
