/*
 * Reacts to taps on quick access slots in the bookmark grid, reading the slot's ItemHolder from
 * the tapped view's tag. A filled slot loads its URL in the current page. An empty one gets a
 * fresh bookmarkMenu whose two entries, SelectBookmarkClickListener and
 * AddQuickAccessClickListener, reach the dashboard through this listener's field.
 */
package com.pelvolor.browsercn.home;

import android.view.View;
import android.widget.AdapterView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.reporting.RecordInfoHelper;
import com.pelvolor.browsercommon.ui.ItemHolder;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.widget.QuickAction;

final class QuickAccessClickListener implements AdapterView.OnItemClickListener {
    QuickAccessClickListener(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        Logger.logEvent(dashboard.activity, "QuickAccess ", "click");
        ItemHolder holder = (ItemHolder) view.getTag();
        // A slot counts as empty when the tag is missing or has no URL; the holder, even if null,
        // is still handed to the menu listeners, which do nothing more when it is null.
        if (holder != null && holder.primaryText != null) {
            RecordInfoHelper.recordUrl(holder.primaryText, "3-1", holder.visible ? "2" : "1");
            dashboard.activity.loadUrl(holder.primaryText);
        } else {
            Logger.logEvent(dashboard.activity, "QuickAccess ", "click-empty");
            dashboard.bookmarkMenu = new QuickAction(dashboard.activity);
            dashboard.bookmarkMenu.addItem(R.drawable.qa_ic_bookmark, R.string.dashboard_select_bookmark,
                    new SelectBookmarkClickListener(this, holder));
            dashboard.bookmarkMenu.addItem(R.drawable.qa_ic_add, R.string.dashboard_add_quickaccess,
                    new AddQuickAccessClickListener(this, holder));
            dashboard.bookmarkMenu.show(view);
            return;
        }
    }

    final Dashboard dashboard;
}
