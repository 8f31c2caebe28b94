/*
 * Tells the current tab, if there is one, that a page load is starting. The tab controller
 * instance must exist when this runs.
 */
package com.pelvolor.browsercommon.ui;

import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.TabView;

final class UpdateUrlRunnable implements Runnable {
	final UrlBar urlBar;

	UpdateUrlRunnable(UrlBar urlBar) {
		this.urlBar = urlBar;
	}

	public final void run() {
		TabView localFlipperView = TabControl.getInstance().getCurrentTab();
		if (localFlipperView != null) {
			localFlipperView.onPageLoadStart();
		}
	}
}
