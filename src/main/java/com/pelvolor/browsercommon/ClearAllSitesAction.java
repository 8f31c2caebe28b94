/*
 * A manage-space step that, when run, clears bookmark data through the shared BrowserSettings
 * instance.
 */
package com.pelvolor.browsercommon;

import com.pelvolor.browsercommon.settings.BrowserSettings;

final class ClearAllSitesAction implements SpaceAction{
	final ManageSpaceActivity activity;
	
	ClearAllSitesAction(ManageSpaceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		BrowserSettings.getInstance().clearBookmarkData();
	}

}
