/*
 * A manage-space step whose run() clears geolocation permissions through the shared
 * BrowserSettings instance; the activity is only stored.
 */
package com.pelvolor.browsercommon;

import com.pelvolor.browsercommon.settings.BrowserSettings;

final class ClearGeolocationAction implements SpaceAction{
	final ManageSpaceActivity activity;
	
	ClearGeolocationAction(ManageSpaceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run(){
		BrowserSettings.getInstance().clearGeolocationPermissions();
	}
}
