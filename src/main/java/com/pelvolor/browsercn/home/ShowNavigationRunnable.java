/*
 * Advances the plugin board's hot link and resumes the navigation view in one posted step.
 */
package com.pelvolor.browsercn.home;

final class ShowNavigationRunnable implements Runnable{
	
	final HomeBoard home;
	
	ShowNavigationRunnable(HomeBoard home) {
		this.home = home;
	}

	@Override
	public final void run() {
		home.pluginView.showNextItem();
		home.navigationView.onResume();
	}
}
