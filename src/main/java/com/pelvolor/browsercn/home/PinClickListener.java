/*
 * Locks a quick access slot's position from the long-press menu. After lockPosition stores the
 * lock for item.count, needsReload is set and refreshTask is posted to the dashboard's handler.
 * The shared adapter therefore reloads after this click returns, not inside it.
 */
package com.pelvolor.browsercn.home;

import android.view.View;

import com.pelvolor.browsercommon.bookmark.QuickAccessManager;
import com.pelvolor.browsercommon.ui.ItemHolder;
import com.pelvolor.browsercommon.ui.QuickAccessAdapter;
import com.pelvolor.browsercommon.util.Logger;

final class PinClickListener implements View.OnClickListener {
    PinClickListener(QuickAccessLongClickListener outer, ItemHolder item) {
        this.outer = outer;
        this.item = item;
    }

    public final void onClick(View view) {
        outer.dashboard.longPressMenu.dismiss();
        QuickAccessManager.lockPosition(outer.dashboard.activity, item.count);
        QuickAccessAdapter.needsReload = true;
        outer.dashboard.handler.post(outer.dashboard.refreshTask);
        Logger.logEvent(outer.dashboard.activity, "QuickAccess ", "lock");
    }

    final QuickAccessLongClickListener outer;
    private final ItemHolder item;
}
