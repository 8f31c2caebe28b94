/*
 * Turns the reminder off in BrowserSettings, hides its group and shows the hot link in its place.
 * setFinishShown takes the same steps when entering edit mode.
 */
package com.pelvolor.browsercn.home;

import android.view.View;

import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.util.Logger;

final class WebAppRemindCloseListener implements View.OnClickListener{
	
	final WebAppBoard board;
	
	WebAppRemindCloseListener(WebAppBoard board) {
		this.board = board;
	}

	@Override
	public final void onClick(View v) {
		Logger.event(board.activity, "NetApps ", "close-tip");
		BrowserSettings.getInstance().dismissWebAppRemind();
		board.remindGroup.setVisibility(View.GONE);
		board.updateHotlink();
	}
}
