/*
 * Closes the secure-site bubble on click after cancelling its pending updateTask. It also stores
 * "1" as the risk prompt setting, which SecurityCheckCallback checks before scheduling the green
 * tip.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.settings.BrowserSettings;

final class DismissTipClickListener implements View.OnClickListener {
    final WebViewTab tab;

    DismissTipClickListener(WebViewTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onClick(View v) {
        tab.handler.removeCallbacks(tab.updateTask);
        tab.secureBubble.dismiss();
        // 记录
        BrowserSettings.getInstance().setRiskPrompt("1");
    }
}
