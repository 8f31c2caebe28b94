/*
 * Confirm handler for a mobile-mode prompt. It closes and forgets the dialog, toggles mobile mode
 * for the current tab only, and saves the prompt's check box.
 */
package com.pelvolor.browsercommon.ui;

import android.content.DialogInterface;

import com.pelvolor.browsercommon.settings.BrowserSettings;

final class OptimizeDialogListener implements DialogInterface.OnClickListener {
    final ToolBar toolBar;
    /**
     * Constructor
     */
    OptimizeDialogListener(ToolBar bar) {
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
        ToolBar.clearModeDialog(toolBar);
        ToolBar.toggleMobileModeCurrentTab(toolBar);
        // The menu handler reads this back through isOpenMobileModeDialog. When it is true,
        // entering mobile mode toggles the current tab directly instead of showing the prompt.
        BrowserSettings.getInstance().setOpenMobileModeDialog(toolBar.openMobileCheck.isChecked());		
    }
}
