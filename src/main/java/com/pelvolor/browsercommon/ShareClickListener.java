package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.widget.QuickAction;

/* package */final class ShareClickListener
        implements
            View.OnClickListener
{
    private final QuickAction menuDialog;
    private final int position;
    final BookmarksActivity activity;
    
    ShareClickListener(BookmarksActivity context,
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
        // Title, URL and icon are all read by the stored position at click time, so the list must
        // not change between opening the menu and clicking.
        menuDialog.dismiss();
        ShareHelper.shareWithFavicon(activity,
                (this.activity.adapter.getTitle(this.position)),
                (this.activity.getItemUrl(this.position)),
                (this.activity.getItemIcon(this.position)));
        Logger.logEvent(activity,
                "Bookmark",
                "share");
    }
}
