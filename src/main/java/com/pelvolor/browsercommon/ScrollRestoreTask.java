/*
 * Runnable that decides whether to scroll a WebView back to 0,0. It acts only if the user has not
 * touched the web view and the view is still at or above the top. It then compares the scaled
 * content height with the screen height minus the title and extra heights. Taller content is left
 * where it is and only logged; shorter content is scrolled to 0,0. In all other cases the
 * activity's touch state is reset and logged.
 */
package com.pelvolor.browsercommon;

import android.webkit.WebView;

import com.pelvolor.browsercommon.util.Logger;

/**
 * Scroll restore task
 */
final class ScrollRestoreTask implements Runnable {

    final BrowserActivity activity;

    private final WebView webView;

    private final int titleHeight;

    private final int extraHeight;

    private final int viewType;

    ScrollRestoreTask(BrowserActivity activity, WebView webView, int titleHeight, int extraHeight, int viewType) {
        this.activity = activity;
        this.webView = webView;
        this.titleHeight = titleHeight;
        this.extraHeight = extraHeight;
        this.viewType = viewType;
    }

    @Override
    public void run() {
        // Only act on a page the user has not touched and that is still at the top
        if((!activity.touchWebView) && (webView.getScrollY() <= 0)) {
            // Example: a content height of 1000 at scale 1.5 gives 1500. On a 1920-pixel screen
            // with a title of 100 and an extra of 50 the room is 1770, so 1500 fits and the else
            // branch scrolls to 0,0.
            if((int)(webView.getContentHeight() * BrowserConfig.contentScale) > ((activity.getResources().getDisplayMetrics().heightPixels - titleHeight - extraHeight))) {
                Logger.log(activity.tag ,"onPageFinished scroll to page top, without title view type = " + viewType + " scroll to y = " + webView.getScrollY()
                                + " th = " + titleHeight + " mTouchWebView = " + activity.touchWebView);
            } else {
                Logger.log(activity.tag , "onPageFinished scroll to title view type = " + viewType + " scroll to y = " + webView.getScrollY()
                                + " th = " + titleHeight + " mTouchWebView = " + activity.touchWebView);
                webView.scrollTo(0, 0);
            }
        } else {
            // Pages that were touched or already scrolled are left in place, and the activity's
            // touch state is reset instead.
            BrowserActivity.resetTouchWebView(activity);
            Logger.log(activity.tag , "onPageFinished Tab.Info.ST_COMPLETE scroll to y = " + webView.getScrollY()
                            + " th = " + titleHeight + " mTouchWebView = " + activity.touchWebView);
        }
    }
}
