/*
 * Clears the history, then fetches a fresh cursor and updates the footer buttons to match.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.bookmark.BookmarkHistory;

/**
 * Second footer button of the history: clear all.
 */
final class FooterSecondClickListener implements View.OnClickListener {
    final HistoryActivity activity;

    FooterSecondClickListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HistoryActivity.clearHistory(activity);
        // The cursor is queried again after clearing, so updateFooterState sees the emptied
        // history rather than the old rows.
        activity.historyCursor = BookmarkHistory.getBookmarkCursor();
        activity.updateFooterState(activity.historyCursor);
    }
}
