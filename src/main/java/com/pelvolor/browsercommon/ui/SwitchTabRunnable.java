/*
 * Runs on the toolbar handler after a thumbnail image is tapped. It closes the window manager and
 * then, if a tab controller exists, switches to the stored tab position and logs a switch event.
 */
package com.pelvolor.browsercommon.ui;

import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.util.Logger;

final class SwitchTabRunnable implements Runnable {
	final ThumbClickListener parent;
	private final int position;

	SwitchTabRunnable(ThumbClickListener parent, int position) {
		this.parent = parent;
		this.position = position;
	}

	public final void run() {
		this.parent.adapter.toolBar.dismissWindowManager();
		if (TabControl.getInstance() != null) {
			TabControl.getInstance().switchToTab(this.position);
			Logger.onEvent(ToolBar.activity, "WinMan", "switch");
		}
	}

}
