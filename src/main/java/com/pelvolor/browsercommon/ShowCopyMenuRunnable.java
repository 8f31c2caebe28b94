package com.pelvolor.browsercommon;

import com.pelvolor.browsercommon.widget.QuickAction;

/**
 * Shows the menu of a finished text selection at the touch's x and the last touch's y.
 */
final class ShowCopyMenuRunnable implements Runnable {
	final WebViewTab tab;
	private final QuickAction menu;
	private final int x;

	ShowCopyMenuRunnable(WebViewTab tab, QuickAction menu, int x) {
		this.tab = tab;
		this.menu = menu;
		this.x = x;
	}

	@Override
	public final void run() {
		menu.show(tab.webView, x, tab.getMotionY());
	}
}
