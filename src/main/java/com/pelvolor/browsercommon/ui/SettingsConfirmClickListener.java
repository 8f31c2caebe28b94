package com.pelvolor.browsercommon.ui;

import android.content.DialogInterface;

import com.pelvolor.browsercommon.settings.BrowserSettings;

final class SettingsConfirmClickListener implements DialogInterface.OnClickListener {
	final ToolBar toolBar;

	SettingsConfirmClickListener(ToolBar toolBar) {
		this.toolBar = toolBar;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// The dialog field can be null, so it is dismissed only when it is set.
		if (toolBar.dialog != null) {
			toolBar.dialog.dismiss();
		}
		ToolBar.exitFullScreen(toolBar);
		toolBar.exitFullScreenMode();
		// The checkbox state is stored only after both full-screen exit calls have run.
		BrowserSettings.getInstance().setExitMobileModeDialog(toolBar.exitMobileCheck.isChecked());
	}
}
