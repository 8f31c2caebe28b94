/*
 * Dialog button handler that dismisses the tool bar's current mode dialog, if there is one, and
 * clears the tool bar's record of it through ToolBar.clearModeDialog.
 */
package com.pelvolor.browsercommon.ui;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {
    final ToolBar toolBar;
    /**
     * Constructor
     */
    CloseDialogListener(ToolBar bar) {
        toolBar = bar;
    }
    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog field may already be null, so it is checked before dismissing.
        if (toolBar.dialog != null) {
            toolBar.dialog.dismiss();
        }
        ToolBar.clearModeDialog(toolBar);
    }
}
