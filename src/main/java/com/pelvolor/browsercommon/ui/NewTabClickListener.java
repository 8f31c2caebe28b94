/*
 * Handles a tap on the empty thumbnail cell by posting a NewTabRunnable to the toolbar handler.
 * The stored position is used only in the debug log.
 */
package com.pelvolor.browsercommon.ui;

import android.view.View;

import com.pelvolor.browsercommon.util.Logger;

final class NewTabClickListener implements View.OnClickListener {
	final WindowThumbAdapter adapter;
	private final int position;

	NewTabClickListener(WindowThumbAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public final void onClick(View view) {
		Logger.debug("ToolBar", " thumb image clicked ...new window " + position);
		adapter.toolBar.handler.post(new NewTabRunnable(this));
	}

}
