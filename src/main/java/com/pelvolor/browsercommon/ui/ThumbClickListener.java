/*
 * Handles a tap on a thumbnail image by posting a SwitchTabRunnable to the toolbar handler. The
 * tab switch therefore runs after this click callback has returned.
 */
package com.pelvolor.browsercommon.ui;

import android.view.View;

import com.pelvolor.browsercommon.util.Logger;

final class ThumbClickListener implements View.OnClickListener {
	final WindowThumbAdapter adapter;
	private final int position;

	ThumbClickListener(WindowThumbAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public final void onClick(View view) {
		Logger.debug("ToolBar", " thumb image clicked ...switch to " + position);
		adapter.toolBar.handler
				.post(new SwitchTabRunnable(this, this.position));
	}
}
