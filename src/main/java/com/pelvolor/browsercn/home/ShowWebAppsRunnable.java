/*
 * Advances the hot links of both the plugin board and the web-app board in one posted step.
 */
package com.pelvolor.browsercn.home;

final class ShowWebAppsRunnable implements Runnable{
	
	final HomeBoard home;
	
	ShowWebAppsRunnable(HomeBoard home) {
		this.home = home;
	}

	@Override
	public final void run() {
		home.pluginView.showNextItem();
		home.webAppView.showNextHotlink();
	}
}
