/*
 * Handles the "open in new window" entry of a bookmark's quick-action menu. It dismisses the menu,
 * asks the bookmarks activity to open the item at the position captured when the menu was built,
 * and logs an "open-new-win" event.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.widget.QuickAction;

/* package */final class OpenNewWindowListener
        implements
            View.OnClickListener
{
    private final QuickAction menuDialog;
    private final int position;
    final BookmarksActivity activity;
    
    OpenNewWindowListener(BookmarksActivity context,
            QuickAction dialog,
            int pos)
    {
        this.activity = context;
        this.menuDialog = dialog;
        this.position = pos;
    }
    
    @Override
    public final void onClick(View v)
    {
        menuDialog.dismiss();
        activity.openInNewWindow(position);
        Logger.logEvent(activity,
                "Bookmark",
                "open-new-win");
    }
}
