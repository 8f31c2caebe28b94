/*
 * Resumes the navigation view and advances the web-app hot link in one posted step.
 */
package com.pelvolor.browsercn.home;

final class ShowDashboardRunnable implements Runnable{
	
	final HomeBoard home;
	
	ShowDashboardRunnable(HomeBoard home) {
		this.home = home;
	}

	@Override
	public final void run() {
		home.navigationView.onResume();
		home.webAppView.showNextHotlink();
	}
}
