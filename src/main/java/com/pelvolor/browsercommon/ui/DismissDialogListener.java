/*
 * Closes the tool bar's open mode dialog when a button is pressed and then resets the tool bar's
 * stored dialog through clearModeDialog.
 */
package com.pelvolor.browsercommon.ui;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final ToolBar toolBar;
    /**
     * Constructor
     */
    DismissDialogListener(ToolBar bar) {
        toolBar = bar;
    }

    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Guarded because toolBar.dialog can be null when no mode dialog is recorded.
        if (toolBar.dialog != null) {
            toolBar.dialog.dismiss();
        }
        ToolBar.clearModeDialog(toolBar);
    }
}
