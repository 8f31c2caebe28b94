/*
 * Handles the remove entry of a bookmark's quick-action menu. It dismisses the menu and asks the
 * activity for its delete dialog for the captured row position. The "remove" event is logged right
 * after that call returns.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.widget.QuickAction;

/* package */final class RemoveClickListener
        implements
            View.OnClickListener
{
    private final QuickAction menuDialog;
    private final int position;
    final BookmarksActivity activity;
    
    RemoveClickListener(BookmarksActivity context,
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
        activity.showDeleteBookmarkDialog(position);
        Logger.logEvent(activity,
                "Bookmark",
                "remove");
    }
}
