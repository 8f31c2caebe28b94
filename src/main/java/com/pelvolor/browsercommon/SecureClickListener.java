/*
 * On click, it cancels the danger bubble's pending tasks and dismisses the bubble. It then sets
 * the tab's security info to "secure" with an empty category, refreshes the URL bar title and
 * calls onTabUnselected.
 */
package com.pelvolor.browsercommon;

import android.view.View;

final class SecureClickListener implements View.OnClickListener {
    final WebViewTab tab;

    SecureClickListener(WebViewTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onClick(View v) {
        tab.handler.removeCallbacks(tab.hidePopupTask);
        tab.handler.removeCallbacks(tab.dangerTask);
        tab.dangerBubble.dismiss();
        // 恢复图标
        tab.setSecurityInfo("secure", "");
        TitleView.getInstance().setUrlBarTitle(tab.getMaxScrollY(), null);
        tab.onTabUnselected();
    }
}
