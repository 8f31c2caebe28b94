/*
 * A manage-space step whose run() clears saved passwords through the shared BrowserSettings
 * instance.
 */
package com.pelvolor.browsercommon;

import com.pelvolor.browsercommon.settings.BrowserSettings;

final class ClearAppCacheAction implements SpaceAction{
	final ManageSpaceActivity activity;
	
	ClearAppCacheAction(ManageSpaceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run(){
		BrowserSettings.getInstance().clearSavedPasswords();
	}
}
