/*
 * Confirms leaving mobile mode by dismissing the toolbar dialog, clearing it and toggling mobile
 * mode across all tabs. Only after that is the checkbox state saved as the exit-dialog setting.
 */
package com.pelvolor.browsercommon.ui;

import android.content.DialogInterface;

import com.pelvolor.browsercommon.settings.BrowserSettings;

final class SettingsConfirmClickListener implements DialogInterface.OnClickListener {
	final ToolBar toolBar;

	SettingsConfirmClickListener(ToolBar toolBar) {
		this.toolBar = toolBar;
	}

	public final void onClick(DialogInterface dialog, int which) {
		if (toolBar.dialog != null) {
			toolBar.dialog.dismiss();
		}
		ToolBar.clearModeDialog(toolBar);
		ToolBar.toggleMobileModeAllTabs(toolBar);
		// The checkbox state is stored only after mobile mode is left.
		BrowserSettings.getInstance().setExitMobileModeDialog(toolBar.exitMobileCheck.isChecked());
	}
}
