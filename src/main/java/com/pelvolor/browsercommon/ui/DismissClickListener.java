/*
 * Click handler that closes the toolbar's about dialog when its view is tapped.
 */
package com.pelvolor.browsercommon.ui;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final ToolBar toolBar;

	DismissClickListener(ToolBar toolBar) {
		this.toolBar = toolBar;
	}

	public final void onClick(View view) {
		toolBar.aboutDialog.dismiss();
	}
}
