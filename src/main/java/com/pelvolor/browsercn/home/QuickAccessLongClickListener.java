/*
 * Builds a menu when a quick access slot is long-pressed. Filled slots get longPressMenu with
 * open-in-new-window (only when TabControl can add a tab), pin or unpin, edit and remove. Empty
 * slots get bookmarkMenu with two entries. Each entry listener receives this listener and the
 * slot's holder and reaches the dashboard through the dashboard field.
 */
package com.pelvolor.browsercn.home;

import android.view.View;
import android.widget.AdapterView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.ui.ItemHolder;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.widget.QuickAction;

final class QuickAccessLongClickListener implements AdapterView.OnItemLongClickListener {

    QuickAccessLongClickListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    public final boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        Logger.logEvent(dashboard.activity, "QuickAccess ", "long-press");
        ItemHolder holder = (ItemHolder) view.getTag();
        // Unlike a tap, a slot counts as filled only when it has both a URL and secondary text.
        if (holder != null && holder.primaryText != null && holder.secondaryText != null) {
            dashboard.longPressMenu = new QuickAction(dashboard.activity);
            if (TabControl.getInstance().canAddTab())
                dashboard.longPressMenu.addItem(R.drawable.qa_ic_newwindow, R.string.open_in_new_window,
                        new OpenNewWindowClickListener(this, holder));
            // The selected flag picks the entry: true adds add_pin with PinClickListener, false
            // adds remove_pin with UnpinClickListener.
            if (holder.selected)
                dashboard.longPressMenu.addItem(R.drawable.qa_ic_lock_unchecked, R.string.add_pin,
                        new PinClickListener(this, holder));
            else
                dashboard.longPressMenu.addItem(R.drawable.qa_ic_lock_checked, R.string.remove_pin,
                        new UnpinClickListener(this, holder));
            dashboard.longPressMenu.addItem(R.drawable.qa_ic_edit, R.string.edit,
                    new QuickAccessEditListener(this, holder));
            dashboard.longPressMenu.addItem(R.drawable.qa_ic_delete, R.string.remove,
                    new QuickAccessRemoveListener(this, holder));
            dashboard.longPressMenu.show(view);
        } else {
            Logger.logEvent(dashboard.activity, "QuickAccess ", "long-press-empty");
            dashboard.bookmarkMenu = new QuickAction(dashboard.activity);
            dashboard.bookmarkMenu.addItem(R.drawable.qa_ic_bookmark, R.string.dashboard_select_bookmark,
                    new QuickAccessFirstListener(this, holder));
            dashboard.bookmarkMenu.addItem(R.drawable.qa_ic_add, R.string.dashboard_add_quickaccess,
                    new QuickAccessSecondListener(this, holder));
            dashboard.bookmarkMenu.show(view);
        }
        // Always returns true, consuming the long press so the item click listener does not also
        // fire.
        return true;
    }

    final Dashboard dashboard;
}
