/*
 * Runnable that logs the current tab's vertical scroll offset and the title view's height when the
 * current tab's toolbar view is a WebView.
 */
package com.pelvolor.browsercommon;

import android.view.View;
import android.webkit.WebView;

import com.pelvolor.browsercommon.util.Logger;

/**
 * Log scroll value
 */
final class ScrollLogger implements Runnable {

    final BrowserActivity activity;

    ScrollLogger(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TabControl tabCtrl = TabControl.getInstance();
        // Any link may be missing; a null TabControl, tab or view ends the run without logging,
        // because instanceof is false for null.
        TabView currentTab = (tabCtrl != null) ? tabCtrl.getCurrentTab() : null;
        View currentView = (currentTab != null) ? currentTab.getToolbarView() : null;
        if(currentView != null && (currentView instanceof WebView)) {
            int y = ((WebView)currentView).getScrollY();
            Logger.log(activity.tag, "update view y = " + y + " titleView height = " + TitleView.getInstance().getHeight());
        }
    }
}
