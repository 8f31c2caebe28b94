/*
 * Reacts to home tab switches by key. Leaving the web-app tab ends its finish mode, and each known
 * key refreshes its own board. Navigation menus are closed after every switch.
 */
package com.pelvolor.browsercn.home;

import com.pelvolor.browsercommon.ui.UrlSelectionListener;
import com.pelvolor.browsercommon.util.Logger;

/**首页Tab切换监听器
 * 
 */
final class HomeTabListener implements UrlSelectionListener{
	
	final HomeBoard home;
	
	HomeTabListener(HomeBoard home){
		this.home = home;
	}
	
	@Override
	public final void onUrlSelected(String key) {
		// key must not be null because equals is called on it. Any key other than "webapps" hides
		// the finish bar.
		if(home.webAppView!=null&&!key.equals("webapps")){
			home.webAppView.hideFinish();
		}
		if(key.equals("navigation")){
			Logger.event(HomeBoard.activity, "HomeScreen ", "Dashboard");
			home.navigationView.onResume();
		}else if(key.equals("webapps")){
			Logger.event(HomeBoard.activity, "HomeScreen ", "NetApps");
			home.webAppView.showNextHotlink();
		}else if(key.equals("plugintools")){
			Logger.event(HomeBoard.activity, "HomeScreen ", "ToolPlugin");
			home.pluginView.showNextItem();
		}
		// Runs for every key, including unknown ones.
		home.navigationView.dismissMenus();
	}
}
