/*
 * Confirm handler for the low-carbon mode prompt. It closes and forgets the dialog, toggles
 * low-carbon mode, and saves the state of the prompt's check box.
 */
package com.pelvolor.browsercommon.ui;

import android.content.DialogInterface;

import com.pelvolor.browsercommon.settings.BrowserSettings;

final class LowCarbonDialogListener implements DialogInterface.OnClickListener {
    final ToolBar toolBar;
    /**
     * Constructor
     */
    LowCarbonDialogListener(ToolBar bar) {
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
        ToolBar.toggleLowCarbonMode(toolBar);
        // ToolBarMenuClickListener reads this setting back through isOpenLowCarbonDialog. When it
        // is true, turning low-carbon mode on later toggles at once without showing this prompt.
        BrowserSettings.getInstance().setOpenLowCarbonDialog(toolBar.lowCarbonCheck.isChecked());
    }
}
