package com.pelvolor.browsercommon.ui;

import android.content.DialogInterface;

/**
 * Closes the tool bar's dialog and changes nothing else.
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {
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
        toolBar.onDialogDismissed();		
    }	
}
