/*
 * Opens the hot link whose title the board shows at board.index and records the url with the tag
 * "5-1". The board sets this listener only when items is non-empty.
 */
package com.pelvolor.browsercn.home;

import android.view.View;

import com.pelvolor.browsercommon.bookmark.HotLink;
import com.pelvolor.browsercommon.reporting.RecordInfoHelper;

final class CommonToolClickListener implements View.OnClickListener{
	
	final CommonToolBoard board;
	
	CommonToolClickListener(CommonToolBoard board) {
		this.board = board;
	}

	@Override
	public final void onClick(View v) {
		board.activity.loadUrl(((HotLink) board.items.get(board.index)).url);
		RecordInfoHelper.recordUrlWithoutType(((HotLink) board.items.get(board.index)).url,"5-1");
	}
}
