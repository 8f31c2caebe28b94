/*
 * Handles the select-bookmark entry of the empty-slot menu shown on a tap. It dismisses
 * bookmarkMenu and stops there when no holder was given. Otherwise it asks the activity to pick a
 * quick access for slot item.count and logs the event.
 */
package com.pelvolor.browsercn.home;

import android.view.View;

import com.pelvolor.browsercommon.ui.ItemHolder;
import com.pelvolor.browsercommon.util.Logger;

final class SelectBookmarkClickListener implements View.OnClickListener {

    SelectBookmarkClickListener(QuickAccessClickListener outer, ItemHolder item) {
        this.outer = outer;
        this.item = item;
    }

    public final void onClick(View view) {
        outer.dashboard.bookmarkMenu.dismiss();
        if (item == null) {
            return;
        }
        outer.dashboard.activity.pickQuickAccess(item.count);
        Logger.logEvent(outer.dashboard.activity, "QuickAccess ", "select-bookmark");
    }

    final QuickAccessClickListener outer;
    private final ItemHolder item;
}
