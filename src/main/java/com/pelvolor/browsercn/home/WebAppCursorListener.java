package com.pelvolor.browsercn.home;

import com.pelvolor.browsercommon.bookmark.Callback;
import com.pelvolor.browsercommon.bookmark.QuickAccessManager;

/**数据变化时重新加载应用列表
 * 
 */
final class WebAppCursorListener implements Callback{
	
	final WebAppBoard board;
	
	WebAppCursorListener(WebAppBoard board){
		this.board = board;
	}
	
	@Override
	public final void onDone() {
		// Repeats the constructor's query and hands the new cursor to the adapter through
		// changeCursor. The new cursor is stored on the board so release closes the latest one.
		board.cursor = QuickAccessManager.queryLinks(board.activity,QuickAccessManager.columns,"type==?",new String[]{String.valueOf(1003)},"position");
		board.adapter.changeCursor(board.cursor);
	}
}
