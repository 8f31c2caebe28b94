/*
 * Closes the bookmarks screen when its back control is clicked. It finishes the activity first and
 * then logs a "back" event under the "Bookmark " category, trailing space included.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.util.Logger;

/* package */final class BackClickListener implements View.OnClickListener
{
    final BookmarksActivity activity;
    
    BackClickListener(BookmarksActivity context)
    {
        this.activity = context;
    }
    
    @Override
    public final void onClick(View v)
    {
        this.activity.finish();
        Logger.logEvent(activity,
                "Bookmark ",
                "back");
    }
}
