/*
 * On click, it cancels hidePopupTask and dangerTask before dismissing the danger bubble, so no
 * queued task acts on the bubble afterwards.
 */
package com.pelvolor.browsercommon;

import android.view.View;

final class QuickActionClickListener implements View.OnClickListener {
    final WebViewTab tab;

    QuickActionClickListener(WebViewTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onClick(View v) {
        tab.handler.removeCallbacks(tab.hidePopupTask);
        tab.handler.removeCallbacks(tab.dangerTask);
        tab.dangerBubble.dismiss();
    }
}
