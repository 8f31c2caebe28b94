/*
 * Handles the remove item of the history context menu. It dismisses the menu, updates hot-link
 * visits for the current url at the stored position and tab, and marks quick access as needing
 * sync. It then re-queries the bookmark cursor and refreshes the footer and the list.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.bookmark.BookmarkHistory;
import com.pelvolor.browsercommon.bookmark.QuickAccessManager;
import com.pelvolor.browsercommon.util.Logger;

/**
 * Remove Context menu click handler
 */
final class HistoryRemoveListener implements View.OnClickListener
{
    final HistoryActivity activity;

    private final int position;
    private final int tabIndex;

    HistoryRemoveListener(HistoryActivity activity, int position, int tabIndex)
    {
        this.activity = activity;
        this.position = position;
        this.tabIndex = tabIndex;
    }

    @Override
    public final void onClick(View view)
    {
        activity.contextMenu.dismiss();

        BookmarkHistory.updateHotLinkVisits(activity.currentUrl, position, tabIndex);
        QuickAccessManager.syncPending = true;
        // The re-query comes first so that the footer and the adapter both see the updated rows.
        activity.historyCursor = BookmarkHistory.getBookmarkCursor();
        activity.updateFooterState(activity.historyCursor);
        activity.historyAdapter.refresh();
        Logger.trackEvent(activity, "History ", "remove");
    }
}
