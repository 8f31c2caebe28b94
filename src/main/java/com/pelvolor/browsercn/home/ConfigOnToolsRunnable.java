/*
 * Runs the configuration-change step logged as case 2. The web-app view gets the new params, and
 * the navigation view closes its menus and is released, then reloaded. Both views are made visible
 * before tab position is selected; pluginView is not touched.
 */
package com.pelvolor.browsercn.home;

import android.view.View;
import android.view.ViewGroup;

import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.util.PerfLogger;

final class ConfigOnToolsRunnable implements Runnable{
	
	final HomeBoard home;
	private final ViewGroup.LayoutParams params;
	private final int position;
	
	ConfigOnToolsRunnable(HomeBoard home, ViewGroup.LayoutParams params, int position){
		this.home = home;
		this.params = params;
		this.position = position;
	}

	@Override
	public final void run() {
		Logger.debug("CNHomeBoard","SlidingBoard onConfigurationChanged case 2");
		home.webAppView.setLayoutParams(params);
		// dismissMenus, release and reload run in that order on navigationView before it is made
		// visible again.
		home.navigationView.dismissMenus();
		home.navigationView.release();
		home.navigationView.reload();
		home.navigationView.setVisibility(View.VISIBLE);
		home.webAppView.setVisibility(View.VISIBLE);
		home.tabHost.setCurrentTab(position);
		PerfLogger.mark("onConfigurationChanged end");
	}
}
