/*
 * Reacts to the reminder popup closing: it clears reminderVisible and cancels the pending
 * updateTask. If pendingAction is set, it calls the activity's onPageFinished with the max scroll
 * Y and 2, then clears the flag even when activity is null.
 */
package com.pelvolor.browsercommon;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final WebViewTab tab;

    PopupDismissListener(WebViewTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onDismiss() {
        tab.reminderVisible = false;
        tab.handler.removeCallbacks(tab.updateTask);
        if (tab.pendingAction) {
            if (tab.activity != null) {
                tab.activity.onPageFinished(tab.getMaxScrollY(), 2);
            }
            tab.pendingAction = false;
        }
    }
}
