/*
 * Long-press menu action: it closes the dashboard's long-press menu, then asks the activity to
 * start editing a quick-access slot, passing the slot number and both texts of the held item.
 */
package com.pelvolor.browsercn.home;

import android.view.View;

import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.ui.ItemHolder;

final class QuickAccessEditListener implements View.OnClickListener {
	
	final QuickAccessLongClickListener listener;
	private final ItemHolder item;
	
	QuickAccessEditListener(QuickAccessLongClickListener listener, ItemHolder item) {
		this.listener = listener;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		listener.dashboard.longPressMenu.dismiss();
		// The item must be non-null here; it is dereferenced without a check.
		listener.dashboard.activity.startAddQuickAccess(item.count,
				item.primaryText, item.secondaryText);
		Logger.logEvent(listener.dashboard.activity, "QuickAccess ", "edit");

	}

}
