/*
 * Handles a click on a reading item's done button. It removes the bookmark stored under the item's
 * address, then calls ReadingItemView.notifyListeners so that every registered listener can react.
 */
package com.pelvolor.browsercommon.ui;

import android.content.Context;
import android.view.View;

import com.pelvolor.browsercommon.bookmark.BookmarkHistory;

final class DoneClickListener
    implements android.view.View.OnClickListener
{

    DoneClickListener(ReadingItemView readingitemview)
    {
        super();
        item = readingitemview;
    }

    @Override
    public final void onClick(View view)
    {
        Context context = item.context;
        String s = item.url;
        String s1 = item.titleView.getText().toString();
        BookmarkHistory.removeBookmark(s);
        ReadingItemView.notifyListeners();
    }

    final ReadingItemView item;
}
