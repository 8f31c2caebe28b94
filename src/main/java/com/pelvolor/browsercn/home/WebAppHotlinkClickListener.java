/*
 * Opens the hot link shown at board.index and records its url with the tag "4-2". Only
 * updateHotlink sets this listener, and only when items is non-empty.
 */
package com.pelvolor.browsercn.home;

import android.view.View;

import com.pelvolor.browsercommon.bookmark.HotLink;
import com.pelvolor.browsercommon.reporting.RecordInfoHelper;

final class WebAppHotlinkClickListener implements View.OnClickListener{
	
	final WebAppBoard board;
	
	WebAppHotlinkClickListener(WebAppBoard board) {
		this.board = board;
	}

	@Override
	public final void onClick(View v) {
		board.activity.loadUrl( ((HotLink) board.items.get(board.index)).url);
		RecordInfoHelper.recordUrlWithoutType( ((HotLink) board.items.get(board.index)).url, "4-2");
	}
}
