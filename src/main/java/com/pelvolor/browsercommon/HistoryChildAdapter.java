/*
 * Binds the child rows of the history list to BookmarkStarView rows showing title, url, favicon
 * and bookmark star, reading columns through the cursor tree base. Each bind attaches a fresh
 * BookmarkCheckListener, which captures that row's url and title and refreshes this adapter when
 * the star is toggled. The activity field gives new views and listeners their context.
 */
package com.pelvolor.browsercommon;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolor.browsercommon.bookmark.BookmarkFlags;
import com.pelvolor.browsercommon.ui.BookmarkStarView;

/**
 * History list adapter whose children carry a bookmark star toggle
 */
final class HistoryChildAdapter extends CursorTreeBase {

    @Override
    public final View getChildView(int groupPosition, int childPosition,
                                   boolean isLastChild, View convertView, ViewGroup parent)
    {
        BookmarkStarView bookmarkStarView;

        // Only a recycled BookmarkStarView is reused; any other view is replaced, and each new row
        // gets 10 extra pixels of left padding.
        if ((convertView != null) && (convertView instanceof BookmarkStarView)) {
            bookmarkStarView = (BookmarkStarView) convertView;
        } else {
            bookmarkStarView = new BookmarkStarView(activity);
            bookmarkStarView.setPadding(bookmarkStarView.getPaddingLeft() + 10,
                    bookmarkStarView.getPaddingTop(),
                    bookmarkStarView.getPaddingRight(),
                    bookmarkStarView.getPaddingBottom());
        }

        boolean available;

        // Group 0 reads from its own first-group source, so the later groups shift down by one;
        // for example, group 2 reads child set 1.
        if (groupPosition == 0) {
            available = moveToFirstGroupChild(childPosition);
        } else {
            available = moveToChild(groupPosition - 1, childPosition);
        }

        // If the cursor cannot be moved to the row, the view is returned without binding.
        if (available) {
            // Column indices used here: 5 is the title, 1 the url, 4 the bookmark flags and 0 the
            // id.
            String title = getStringColumn(5, groupPosition);
            bookmarkStarView.setTitle(title);
            String url = getStringColumn(1, groupPosition);

            // Set bookmark status (kept as the row position, which the remove menu passes on) and id
            bookmarkStarView.setPosition(getIntColumn(4, groupPosition));
            bookmarkStarView.setUrl(url);
            bookmarkStarView.setId(getIntColumn(0, groupPosition));

            byte[] favicon = getFavicon(groupPosition);
            // Favicon bytes from the cursor win; the icon cache, keyed by url, is the fallback.
            if (favicon != null) {
                bookmarkStarView.setFavicon(BitmapFactory.decodeByteArray(favicon, 0, favicon.length));
            } else {
        		/*
                 * Get icon from cache
        		 */
                bookmarkStarView.setFavicon(BookmarkHistoryActivity.getIconCache().getIcon(url));
            }

            // 重设书签标志
            bookmarkStarView.setStarred(BookmarkFlags.isBookmarked(getIntColumn(4, groupPosition)));
            bookmarkStarView.starButton.setOnCheckedChangeListener(
                    new BookmarkCheckListener(this, url, title));
        }

        return bookmarkStarView;
    }

    final HistoryActivity activity;

    HistoryChildAdapter(HistoryActivity activity, Context context, Cursor pCursor, Cursor cCursor) {
        super(context, pCursor, cCursor);
        this.activity = activity;
    }
}
