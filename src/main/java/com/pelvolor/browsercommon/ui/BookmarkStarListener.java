/*
 * Reacts to the bookmark star being toggled. Checking it adds the owner's URL and title as a
 * bookmark, and unchecking removes the bookmark for that URL. BookmarkStarView.setStarred detaches
 * this listener while it sets the state, so only user toggles reach it.
 */
package com.pelvolor.browsercommon.ui;

import android.content.Context;
import android.widget.CompoundButton;

import com.pelvolor.browsercommon.bookmark.BookmarkHistory;

final class BookmarkStarListener implements CompoundButton.OnCheckedChangeListener {
    final BookmarkStarView owner;
    private final Context context;

    BookmarkStarListener(BookmarkStarView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean on) {
        if(on){
        	BookmarkHistory.addBookmark(context, owner.url, owner.getTitle());
        }else{
        	String url = owner.url;
        	owner.getTitle();
        	BookmarkHistory.removeBookmark(url);
        }
    }
}
