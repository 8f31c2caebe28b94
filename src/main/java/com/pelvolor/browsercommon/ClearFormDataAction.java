/*
 * A manage-space step whose run() clears downloads through the shared BrowserSettings instance.
 */
package com.pelvolor.browsercommon;

import com.pelvolor.browsercommon.settings.BrowserSettings;

final class ClearFormDataAction implements SpaceAction{
	final ManageSpaceActivity activity;
	
	ClearFormDataAction(ManageSpaceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run(){
		BrowserSettings.getInstance().clearDownloads();
	}
}
