/*
 * Shows the window manager popup anchored to the toolbar's window button.
 */
package com.pelvolor.browsercommon.ui;

final class RefreshStopRunnable implements Runnable {
	final ToolBar toolBar;
	RefreshStopRunnable(ToolBar toolBar) {
		this.toolBar = toolBar;
	}
	public final void run() {
		toolBar.windowManagerPopup.show(toolBar.windowButton);
	}
}
