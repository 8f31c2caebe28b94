/*
 * Runs on the toolbar handler after a thumbnail label is tapped. It closes the window manager
 * popup, switches to the tab at the position captured by the label listener and logs a switch
 * event.
 */
package com.pelvolor.browsercommon.ui;

import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.util.Logger;

final class SwitchLabelRunnable implements Runnable {
	final LabelClickListener parent;
	private final int position;

	SwitchLabelRunnable(LabelClickListener parent, int position) {
		this.parent = parent;
		this.position = position;
	}

	public final void run() {
		this.parent.adapter.toolBar.dismissWindowManager();
		TabControl.getInstance().switchToTab(this.position);
		Logger.onEvent(ToolBar.activity, "WinMan", "switch");
	}

}
