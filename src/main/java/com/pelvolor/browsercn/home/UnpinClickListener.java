/*
 * Mirrors PinClickListener for the remove-pin entry. It dismisses the long-press menu, clears the
 * lock for slot item.count with unlockPosition and marks the shared adapter as needing a reload.
 * It then posts refreshTask to the dashboard's handler, so the grid reloads after the click
 * returns.
 */
package com.pelvolor.browsercn.home;

import android.view.View;

import com.pelvolor.browsercommon.bookmark.QuickAccessManager;
import com.pelvolor.browsercommon.ui.ItemHolder;
import com.pelvolor.browsercommon.ui.QuickAccessAdapter;
import com.pelvolor.browsercommon.util.Logger;

final class UnpinClickListener implements View.OnClickListener {
    UnpinClickListener(QuickAccessLongClickListener outer, ItemHolder item) {
        this.outer = outer;
        this.item = item;
    }

    public final void onClick(View view) {
        outer.dashboard.longPressMenu.dismiss();
        QuickAccessManager.unlockPosition(outer.dashboard.activity, item.count);
        QuickAccessAdapter.needsReload = true;
        outer.dashboard.handler.post(outer.dashboard.refreshTask);
        Logger.logEvent(outer.dashboard.activity, "QuickAccess ", "unlock");
    }

    final QuickAccessLongClickListener outer;
    private final ItemHolder item;
}
