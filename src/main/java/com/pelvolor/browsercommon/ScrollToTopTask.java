/*
 * Runnable that scrolls the given WebView to 0,0 when run, and does nothing if it was created with
 * a null WebView.
 */
package com.pelvolor.browsercommon;

import android.webkit.WebView;

/**
 * Scroll to top
 */
final class ScrollToTopTask implements Runnable {
    final BrowserActivity activity;

    private final WebView webView;

    ScrollToTopTask(BrowserActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void run() {
        if(webView != null) {
            webView.scrollTo(0, 0);
        }
    }
}
