/*
 * Long-press menu action that clears a quick-access slot, resets the matching hot-link visit
 * record, and sets the static reload and sync flags. It then posts the dashboard's refresh task
 * and logs the removal.
 */
package com.pelvolor.browsercn.home;

import android.view.View;

import com.pelvolor.browsercommon.bookmark.BookmarkHistory;
import com.pelvolor.browsercommon.bookmark.QuickAccessManager;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.ui.ItemHolder;
import com.pelvolor.browsercommon.ui.QuickAccessAdapter;

final class QuickAccessRemoveListener implements View.OnClickListener {
	
	final QuickAccessLongClickListener listener;
	private final ItemHolder item;
	
	QuickAccessRemoveListener(QuickAccessLongClickListener listener, ItemHolder item) {
		this.listener = listener;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		listener.dashboard.longPressMenu.dismiss();
		// The item must be non-null; its count selects the slot and its primary text selects the
		// hot link.
		QuickAccessManager.clearPosition(listener.dashboard.activity, item.count);
		BookmarkHistory.updateHotLinkVisits(item.primaryText, 0, -1);
		// Both flags are set before the refresh task is posted, so the task sees them already true
		// when it runs.
		QuickAccessAdapter.needsReload = true;
		QuickAccessManager.syncPending = true;
		listener.dashboard.handler.post(listener.dashboard.refreshTask);
		Logger.logEvent(listener.dashboard.activity, "QuickAccess ", "remove");
	}

}
