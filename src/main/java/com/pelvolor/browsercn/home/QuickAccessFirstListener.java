/*
 * Bookmark menu action: it closes the dashboard's bookmark menu and, for a non-null item, calls
 * pickQuickAccess with the item's slot number.
 */
package com.pelvolor.browsercn.home;

import android.view.View;

import com.pelvolor.browsercommon.ui.ItemHolder;

final class QuickAccessFirstListener implements View.OnClickListener {
	
	final QuickAccessLongClickListener listener;
	private final ItemHolder item;
	
	QuickAccessFirstListener(QuickAccessLongClickListener listener, ItemHolder item) {
		this.listener = listener;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		listener.dashboard.bookmarkMenu.dismiss();
		// A null item only closes the menu.
		if (item != null) {
			listener.dashboard.activity.pickQuickAccess(item.count);
		}
	}

}
