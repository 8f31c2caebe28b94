package com.pelvolor.browsercommon.ui;

import android.content.Context;
import android.widget.CompoundButton;

import com.pelvolor.browsercn.R;

/**
 * A toggleable bookmark star that can show up in any BookmarkItem.
 */
public final class BookmarkStarView extends BookmarkItemView {

    public CompoundButton starButton;
    private CompoundButton.OnCheckedChangeListener checkedListener;

    /**
     * The change listener is built here but only attached by setStarred, so the star does not
     * touch bookmarks until that first call.
     */
    public BookmarkStarView(Context context) {
        super(context);
        starButton = (CompoundButton) findViewById(R.id.star);
        starButton.setVisibility(VISIBLE);
        checkedListener = new BookmarkStarListener(this, context);
    }

    /**
     * Set the state of the star button without firing the change listener
     */
    public final void setStarred(boolean w) {
        // Detached first so the programmatic change does not add or remove a bookmark.
        starButton.setOnCheckedChangeListener(null);
        starButton.setChecked(w);
        starButton.setOnCheckedChangeListener(checkedListener);
    }

}
