package com.pelvolor.browsercommon.ui;

import android.content.DialogInterface;

final class DialogOkClickListener implements DialogInterface.OnClickListener{
	final ToolBar toolBar;
	DialogOkClickListener(ToolBar toolBar){
		this.toolBar = toolBar;
	}
	/**
	 * Unlike the confirm listener, this stays in mobile mode and stores no checkbox state.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		if (toolBar.dialog != null) {
			toolBar.dialog.dismiss();
		}
		ToolBar.clearModeDialog(toolBar);
	}
}
