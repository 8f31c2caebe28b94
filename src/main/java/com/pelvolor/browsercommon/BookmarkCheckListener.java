/*
 * Keeps a history row's bookmark star in sync with the bookmark store: checking the box adds the
 * row's url and title as a bookmark, and unchecking removes it.
 */
package com.pelvolor.browsercommon;

import android.widget.CompoundButton;

import com.pelvolor.browsercommon.bookmark.BookmarkHistory;
import com.pelvolor.browsercommon.util.Logger;

/**
 * Check box click listener
 *
 */
final class BookmarkCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final HistoryChildAdapter adapter;
    private final String url;
    private final String title;

    BookmarkCheckListener(HistoryChildAdapter adapter, String url, String title)
    {
        this.adapter = adapter;
        this.url = url;
        this.title = title;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked) {
            BookmarkHistory.addBookmark(adapter.activity, this.url, this.title);
            Logger.trackEvent(adapter.activity, "History ", "set-bookmark-flag");
        } else {
            // Removal needs only the url; the title is used only when adding.
            BookmarkHistory.removeBookmark(url);
            Logger.trackEvent(adapter.activity, "History ", "clear-bookmark-flag");
        }
        // Refreshing makes the rows re-read their bookmark flags after the change.
        adapter.refresh();
    }
}
