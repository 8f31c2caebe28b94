/*
 * When run, asks the current tab to refresh itself, and does nothing if there is no current tab.
 */
package com.pelvolor.browsercommon.ui;

import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.TabView;

final class UpdateTitleRunnable implements Runnable {
	final UrlBar urlBar;

	UpdateTitleRunnable(UrlBar urlBar) {
		this.urlBar = urlBar;
	}

	public final void run() {
		TabView tab = TabControl.getInstance().getCurrentTab();
		if (tab != null) {
			tab.onRefresh();
		}
	}
}
