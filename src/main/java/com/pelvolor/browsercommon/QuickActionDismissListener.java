/*
 * When the quick action popup is dismissed, it logs the event and removes hidePopupTask and
 * dangerTask from the tab's handler; it dismisses nothing itself.
 */
package com.pelvolor.browsercommon;

import android.widget.PopupWindow;

import com.pelvolor.browsercommon.util.Logger;

final class QuickActionDismissListener implements PopupWindow.OnDismissListener {
    final WebViewTab tab;

    QuickActionDismissListener(WebViewTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onDismiss() {
        Logger.info("WebViewTab", "Tab QuickAction dismiss");
        tab.handler.removeCallbacks(tab.hidePopupTask);
        tab.handler.removeCallbacks(tab.dangerTask);
    }
}
