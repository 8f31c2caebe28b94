/*
 * Touch listener that only logs the vertical scroll offset of the tab's WebView on each touch
 * event.
 */
package com.pelvolor.browsercommon;

import android.view.MotionEvent;
import android.view.View;

import com.pelvolor.browsercommon.util.Logger;

final class ScrollLogTouchListener implements View.OnTouchListener {
    final WebViewTab webViewTab;

    ScrollLogTouchListener(WebViewTab tab) {
        this.webViewTab = tab;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        Logger.logMessage("lax", " onTouch, getScrollY = " + webViewTab.webView.getScrollY());
        // Returning false leaves the event unconsumed, so the WebView still handles the touch.
        return false;
    }
}
