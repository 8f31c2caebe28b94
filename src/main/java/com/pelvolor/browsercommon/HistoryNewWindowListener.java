/*
 * Opens the url of the row whose menu is showing in a new window, then logs the action.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.util.Logger;

/**
 * Open-in-new-window action of a history row's menu.
 */
final class HistoryNewWindowListener implements View.OnClickListener {
    final HistoryActivity activity;

    HistoryNewWindowListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissContextMenu();
        // The true flag asks openUrl for a new window; a plain row tap passes false instead.
        HistoryActivity.openUrl(activity, activity.currentUrl, true);
        Logger.trackEvent(activity, "History ", "open-new-win");
    }
}
