/*
 * Handles taps on the tool grid by turning the grid position into a ToolKit tool index and passing
 * that index on.
 */
package com.pelvolor.browsercn.home;

import android.view.View;
import android.widget.AdapterView;

import com.pelvolor.browsercommon.bookmark.ToolKit;
import com.pelvolor.browsercommon.provider.ToolKitManager;
import com.pelvolor.browsercommon.util.Logger;

final class CommonToolItemClickListener implements AdapterView.OnItemClickListener{
	
	final CommonToolBoard board;
	
	CommonToolItemClickListener(CommonToolBoard board) {
		this.board = board;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Logger.debug("CommonToolBoard", "CommonToolBoard  position = " + position);
		Logger.event(board.activity, "Tools ", "click");
		// getToolIndexByOrder maps the displayed position to a tool index. A result of -1 means no
		// tool was found, so the click is dropped after logging.
		int index = ToolKit.getToolIndexByOrder(board.activity, position);
		if (index == -1) {
			Logger.debug("CommonToolBoard", "dashboard failed to get tool at position " + position);
			return;
		}
		// The tool's updated mark is cleared before the tool is opened. ToolKitManager is called
		// only when an instance already exists, so no manager is created here.
		ToolKit.clearToolUpdated(board.activity, index);
		if (ToolKitManager.getExistingInstance() != null) {
			ToolKitManager.getExistingInstance().onToolClicked(index);
		}
	}
}
