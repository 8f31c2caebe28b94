/*
 * Closes the about dialog, asks the toolbar to dismiss its menu after a delay, and starts a manual
 * update check.
 */
package com.pelvolor.browsercommon.ui;

import android.view.View;

import com.pelvolor.browsercommon.reporting.ApkUpdater;

final class ToolBarCloseClickListener implements View.OnClickListener {
	final ToolBar toolBar;

	ToolBarCloseClickListener(ToolBar toolBar) {
		this.toolBar = toolBar;
	}

	public final void onClick(View view) {
		toolBar.aboutDialog.dismiss();
		toolBar.dismissMenuDelayed();
		ApkUpdater.getInstance().checkUpdateManually();
	}
}
