/*
 * List-dialog click handler for the orientation choice. It closes the menu, applies the picked
 * item through ToolBar.setOrientation, then dismisses the orientation dialog.
 */
package com.pelvolor.browsercommon.ui;

import android.content.DialogInterface;

final class ToolBarItemDialogListener implements DialogInterface.OnClickListener {
    final ToolBar toolBar;
    /**
     * Constructor
     */
    ToolBarItemDialogListener(ToolBar bar) {
        toolBar = bar;
    }

    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        toolBar.dismissMenu();
        // which is the chosen item's position in the dialog list and is passed on unchanged.
        ToolBar.setOrientation(toolBar, which);
        toolBar.orientationDialog.dismiss();
    }
}
