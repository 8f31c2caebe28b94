/*
 * Runs the configuration-change step logged as case 1. The plugin view gets the new params, and
 * the navigation view closes its menus and is released, then reloaded. Both views are made visible
 * before tab position is selected; webAppView is not touched.
 */
package com.pelvolor.browsercn.home;

import android.view.View;
import android.view.ViewGroup;

import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.util.PerfLogger;

final class ConfigOnWebAppsRunnable implements Runnable{
	
	final HomeBoard home;
	private final ViewGroup.LayoutParams params;
	private final int position;
	
	ConfigOnWebAppsRunnable(HomeBoard home, ViewGroup.LayoutParams params, int position){
		this.home = home;
		this.params = params;
		this.position = position;
	}

	@Override
	public final void run() {
		Logger.debug("CNHomeBoard","SlidingBoard onConfigurationChanged case 1");
		home.pluginView.setLayoutParams(params);
		// The navigation view is rebuilt with dismissMenus, release and reload, in that order,
		// before it is shown again.
		home.navigationView.dismissMenus();
		home.navigationView.release();
		home.navigationView.reload();
		home.pluginView.setVisibility(View.VISIBLE);
		home.navigationView.setVisibility(View.VISIBLE);
		home.tabHost.setCurrentTab(position);
		PerfLogger.mark("onConfigurationChanged end");
	}
}
