/*
 * Handles a tap on a window thumbnail's label by posting a SwitchLabelRunnable to the toolbar
 * handler. That runnable switches to the tab at the position fixed when this listener was built.
 */
package com.pelvolor.browsercommon.ui;

import android.view.View;

import com.pelvolor.browsercommon.util.Logger;

final class LabelClickListener implements View.OnClickListener {
	final WindowThumbAdapter adapter;
	private final int position;

	LabelClickListener(WindowThumbAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public final void onClick(View view) {
		Logger.debug("ToolBar", " label clicked ...  switch to " + position);
		adapter.toolBar.handler.post(new SwitchLabelRunnable(this, this.position));
	}

}
