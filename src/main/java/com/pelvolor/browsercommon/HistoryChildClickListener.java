/*
 * Handles a tap on a history row by reading the title and url from the row view itself, not from
 * the cursor.
 */
package com.pelvolor.browsercommon;

import android.view.View;
import android.widget.ExpandableListView;

import com.pelvolor.browsercommon.ui.BookmarkStarView;

/**
 * A history row opens its page, or in pick mode returns its title and url.
 */
final class HistoryChildClickListener implements ExpandableListView.OnChildClickListener {
    final HistoryActivity activity;

    HistoryChildClickListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {
        // Every child view is cast to BookmarkStarView, so the adapter must supply only that view
        // type.
        BookmarkStarView row = (BookmarkStarView) v;
        if (activity.pickMode) {
            HistoryActivity.returnUrl(activity, row.getTitle(), row.getUrl());
        } else {
            HistoryActivity.openUrl(activity, row.getUrl(), false);
        }
        // Returning true marks the tap as handled, so the list does nothing further with it.
        return true;
    }
}
