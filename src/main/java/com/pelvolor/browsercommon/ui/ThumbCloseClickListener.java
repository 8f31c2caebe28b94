/*
 * Handles a thumbnail's close button by posting a CloseTabRunnable for its position.
 */
package com.pelvolor.browsercommon.ui;

import android.view.View;

import com.pelvolor.browsercommon.util.Logger;

final class ThumbCloseClickListener implements View.OnClickListener {
	final WindowThumbAdapter adapter;
	private final int position;

	ThumbCloseClickListener(WindowThumbAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public final void onClick(View view) {
		Logger.debug("ToolBar", "onClick: clicked tab " + this.position);
		adapter.toolBar.handler.post(new CloseTabRunnable(this, this.position));
		// getCount is the tab count plus one, capped at 8, so a value of 3 or less means at most
		// two tabs before the close. In that case the window manager is dismissed at once.
		if (adapter.getCount() <= 3) {
			adapter.toolBar.dismissWindowManager();
		}
	}
}
