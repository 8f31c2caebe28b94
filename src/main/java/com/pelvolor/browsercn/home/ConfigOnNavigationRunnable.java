/*
 * Runs the configuration-change step logged as case 0. It gives the plugin and web-app views the
 * new layout params and makes both visible. Then it selects tab position. navigationView is not
 * touched.
 */
package com.pelvolor.browsercn.home;

import android.view.View;
import android.view.ViewGroup;

import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.util.PerfLogger;

final class ConfigOnNavigationRunnable implements Runnable{
	
	final HomeBoard home;
	private final ViewGroup.LayoutParams params;
	private final int position;
	
	ConfigOnNavigationRunnable(HomeBoard home, ViewGroup.LayoutParams params, int position){
		this.home = home;
		this.params = params;
		this.position = position;
	}

	@Override
	public final void run() {
		Logger.debug("CNHomeBoard","SlidingBoard onConfigurationChanged case 0");
		home.pluginView.setLayoutParams(params);
		home.webAppView.setLayoutParams(params);
		home.pluginView.setVisibility(View.VISIBLE);
		home.webAppView.setVisibility(View.VISIBLE);
		// The tab is selected last, after the views have their new params and are visible.
		home.tabHost.setCurrentTab(position);
		PerfLogger.mark("onConfigurationChanged end");
	}
}
