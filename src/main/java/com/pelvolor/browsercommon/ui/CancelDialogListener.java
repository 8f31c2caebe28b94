package com.pelvolor.browsercommon.ui;

import android.content.DialogInterface;

/**
 * Closes the tool bar's dialog and changes nothing else.
 */
final class CancelDialogListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    final ToolBar toolBar;
    /**
     * Constructor
     */
    CancelDialogListener(ToolBar bar) {
        toolBar = bar;
    }

    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (toolBar.dialog != null) {
            toolBar.dialog.dismiss();
        }
        // Runs even if no dialog was stored.
        ToolBar.clearModeDialog(toolBar);		
    }	

    /**
     * Back closes a mode dialog without a button; the field is cleared the same way.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
