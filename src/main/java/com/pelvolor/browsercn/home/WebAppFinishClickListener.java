/*
 * Handles the finish bar's button: it logs the click event and leaves edit mode through
 * hideFinish.
 */
package com.pelvolor.browsercn.home;

import android.view.View;

import com.pelvolor.browsercommon.util.Logger;

final class WebAppFinishClickListener implements View.OnClickListener{
	
	final WebAppBoard board;
	
	WebAppFinishClickListener(WebAppBoard board) {
		this.board = board;
	}

	@Override
	public final void onClick(View v) {
		Logger.event(board.activity, "NetApps ", "click-finish");
		board.hideFinish();
	}
}
