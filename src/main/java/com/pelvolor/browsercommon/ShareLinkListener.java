/*
 * Shares the url of the history row whose menu is showing, closing the menu first and then logging
 * the action.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.util.Logger;

/**
 * Share action of a history row's menu.
 */
final class ShareLinkListener implements View.OnClickListener {
    final HistoryActivity activity;

    ShareLinkListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissContextMenu();
        // Only the url is passed; the two other content arguments are null.
        ShareHelper.shareWithFavicon(activity, null, activity.currentUrl, null);
        Logger.trackEvent(activity, "History ", "share");
    }
}
