/*
 * Handles a button of the night-mode dialog by reading the dialog's check box and slider. When
 * checked, it saves the slider's brightness and turns night mode on in settings and on the tool
 * bar. When unchecked, it turns night mode off and resets the stored brightness to 51. Each branch
 * logs a menu event.
 */
package com.pelvolor.browsercommon.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.util.Logger;

final class NightModeDialogListener implements DialogInterface.OnClickListener {
    final ToolBar toolBar;
    private final CheckBox checkBox;
    private final SeekBar seekBar;
    /**
     * Constructor
     */
    NightModeDialogListener(ToolBar bar, CheckBox checkBox, SeekBar seekBar) {
        toolBar = bar;
        this.checkBox = checkBox;
        this.seekBar = seekBar;
    }

    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is ignored, so any button this listener is attached to applies the check box
        // state.
        if (checkBox.isChecked()) {
            BrowserSettings.getInstance().setBrightness(seekBar.getProgress());
            BrowserSettings.getInstance().setNightMode(true);
            toolBar.setNightMode(true);
            Logger.event(ToolBar.activity, "Menu ", "check-night-mode");
        } else {
            BrowserSettings.getInstance().setNightMode(false);
            // Unchecking stores the fixed value 51 instead of keeping the slider's value.
            BrowserSettings.getInstance().setBrightness(51);
            toolBar.setNightMode(false);
            Logger.event(ToolBar.activity, "Menu ", "uncheck-night-mode");
        }			
    }
}
