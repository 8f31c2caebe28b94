/*
 * Re-enables the shared toolbar. WebAppBoard.hideFinish posts it after leaving edit mode.
 */
package com.pelvolor.browsercn.home;

import com.pelvolor.browsercommon.ui.ToolBar;

final class EnableMenuRunnable implements Runnable{
	
	final WebAppBoard board;
	
	EnableMenuRunnable(WebAppBoard board) {
		this.board = board;
	}

	@Override
	public final void run() {
		ToolBar.getInstance().setEnabled(true);
	}
}
