/*
 * Confirm handler for the privacy-mode prompt. It dismisses and clears the dialog, toggles privacy
 * mode, and stores the prompt's check box state.
 */
package com.pelvolor.browsercommon.ui;

import android.content.DialogInterface;

import com.pelvolor.browsercommon.settings.BrowserSettings;

final class PrivacyDialogListener implements DialogInterface.OnClickListener {
    final ToolBar toolBar;
    /**
     * Constructor
     */
    PrivacyDialogListener(ToolBar bar) {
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
        ToolBar.togglePrivacyMode(toolBar);	
        // When this setting is true, ToolBarMenuClickListener skips the prompt and toggles privacy
        // mode directly on later turn-on clicks.
        BrowserSettings.getInstance().setOpenPrivacyDialog(toolBar.privacyCheck.isChecked());
    }
}
