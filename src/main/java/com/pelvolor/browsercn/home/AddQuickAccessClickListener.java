/*
 * Handles the add-quick-access entry of the menu that QuickAccessClickListener shows for an empty
 * slot. It dismisses the dashboard's bookmarkMenu first, so the menu closes even when no holder
 * was given. Only when a slot holder exists does it ask the activity to add a quick access at
 * item.count and log the event.
 */
package com.pelvolor.browsercn.home;

import android.view.View;

import com.pelvolor.browsercommon.ui.ItemHolder;
import com.pelvolor.browsercommon.util.Logger;

final class AddQuickAccessClickListener implements View.OnClickListener {


    AddQuickAccessClickListener(QuickAccessClickListener outer, ItemHolder item) {
        this.outer = outer;
        this.item = item;
    }

    public final void onClick(View view) {
        outer.dashboard.bookmarkMenu.dismiss();
        if (item == null) {
            return;
        }
        Logger.debug("Dashboard", "tag.position=" + item.count);
        outer.dashboard.activity.addQuickAccess(item.count);
        Logger.logEvent(outer.dashboard.activity, "QuickAccess ", "add-quick-access");
    }

    final QuickAccessClickListener outer;
    private final ItemHolder item;
}
