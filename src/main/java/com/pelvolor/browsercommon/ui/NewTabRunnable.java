/*
 * Closes the window manager, then asks the activity for a tab and logs an add event.
 */
package com.pelvolor.browsercommon.ui;

import com.pelvolor.browsercommon.BrowserActivity;
import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.util.Logger;

final class NewTabRunnable implements Runnable {
	final NewTabClickListener parent;

	NewTabRunnable(NewTabClickListener parent) {
		this.parent = parent;
	}

	public final void run() {
		this.parent.adapter.toolBar.dismissWindowManager();
		// The logged label appends the tab count after the tab is obtained, so three tabs give
		// "add3". Nothing is logged when no tab is returned.
		if (BrowserActivity.getOrCreateTab() != null) {
			Logger.onEvent(ToolBar.activity, "WinMan", "add"
					+ TabControl.getInstance().getTabCount());
		}
	}

}
