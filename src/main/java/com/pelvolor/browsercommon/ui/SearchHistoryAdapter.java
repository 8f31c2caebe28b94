/*
 * Cursor adapter listing past searches from BookmarkHistory.SEARCHES_URI, showing each row's
 * search column in a searches_history_item layout. Filtering calls runQueryOnBackgroundThread,
 * which builds a LIKE query matching the typed text anywhere in the search string. Results are
 * ordered by visits, descending.
 */
package com.pelvolor.browsercommon.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.SearchActivity;
import com.pelvolor.browsercommon.bookmark.BookmarkHistory;

public final class SearchHistoryAdapter extends ResourceCursorAdapter {

    private SearchActivity activity;

    public SearchHistoryAdapter(SearchActivity activity, Cursor cursor) {
        super(activity, R.layout.searches_history_item, cursor, false);
        this.activity = activity;
    }

    public final String getUrlAt(int i) {
        Cursor cursor = getCursor();
        // Returns null rather than throwing when there is no cursor, the cursor is closed, or i is
        // out of range.
        return cursor != null && !cursor.isClosed() && cursor.moveToPosition(i) ? cursor.getString(cursor.getColumnIndex("search")) : null;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        TextView textView = (TextView) view.findViewById(R.id.search_history_key_show_tv);
        if(textView != null) {
            textView.setText(cursor.getString(cursor.getColumnIndex("search")));
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row;
        // If the base adapter throws while building or binding the row, a fresh unbound row is
        // returned instead, with the exception message in its TextView_title.
        try {
            row = super.getView(position, convertView, parent);
        }
        catch(RuntimeException e) {
            row = newView(activity, getCursor(), parent);
            if(row != null) {
                TextView textview = (TextView) row.findViewById(R.id.TextView_title);
                textview.setText(e.getMessage());
            }
        }
        return row;
    }

    @Override
    public final Cursor runQueryOnBackgroundThread(CharSequence charsequence) {
        String s;
        boolean flag;
        if(charsequence == null) {
            // Null input becomes empty, giving the pattern %% that matches every search not
            // excluded by the first condition.
            s = "";
        } else {
            s = charsequence.toString();
        }
        // LIKE wildcards typed by the user are escaped with '|'
        if(s.contains("%") || s.contains("_")) {
            // The bar is doubled first, so the bars added before % and _ are not doubled again:
            // 50%_a|b becomes 50|%|_a||b.
            s = s.replace("|", "||").replace("%", "|%").replace("_", "|_");
            flag = true;
        } else {
            // Without wildcards no escape clause is added, so a bar in the input is matched
            // literally.
            flag = false;
        }
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("search not like ? AND search like ? ");
        if(flag) {
          // In SQL an ESCAPE clause belongs to the LIKE just before it, so only the second pattern
          // is escaped.
          stringbuilder.append(" escape '|' ");
        }
        String as[] = {"' '%" , "%" + s + "%"};
        ContentResolver contentresolver = activity.getContentResolver();
        return contentresolver.query(BookmarkHistory.SEARCHES_URI, BookmarkHistory.SEARCHES_PROJECTION, stringbuilder.toString(), as, "visits DESC ");
    }
}
