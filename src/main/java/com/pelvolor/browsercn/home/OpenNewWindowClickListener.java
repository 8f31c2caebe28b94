/*
 * Handles the open-in-new-window entry of the long-press menu for a filled quick access slot. It
 * dismisses the menu and records the URL with the same codes a plain tap uses ("2" for a visible
 * item, else "1"). It then opens the URL in a new tab and sets the menu visible on the tab
 * getCurrentTab returns.
 */
package com.pelvolor.browsercn.home;

import android.view.View;

import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.reporting.RecordInfoHelper;
import com.pelvolor.browsercommon.ui.ItemHolder;
import com.pelvolor.browsercommon.util.Logger;

final class OpenNewWindowClickListener implements View.OnClickListener {
    OpenNewWindowClickListener(QuickAccessLongClickListener outer, ItemHolder item) {
        this.outer = outer;
        this.item = item;
    }

    public final void onClick(View view) {
        outer.dashboard.longPressMenu.dismiss();
        RecordInfoHelper.recordUrl(item.primaryText, "3-1", item.visible ? "2" : "1");
        TabControl.getInstance().addTabWithUrl(item.primaryText);
        TabControl.getInstance().getCurrentTab().setMenuVisible(true);
        Logger.logEvent(outer.dashboard.activity, "QuickAccess ", "open-new-win");
    }

    final QuickAccessLongClickListener outer;
    private final ItemHolder item;
}
