/*
 * A manage-space step whose run() clears history data through the shared BrowserSettings instance.
 */
package com.pelvolor.browsercommon;

import com.pelvolor.browsercommon.settings.BrowserSettings;

final class ClearCookiesAction implements SpaceAction{
	final ManageSpaceActivity activity;
	
	ClearCookiesAction(ManageSpaceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run(){
		BrowserSettings.getInstance().clearHistoryData();
	}
}
