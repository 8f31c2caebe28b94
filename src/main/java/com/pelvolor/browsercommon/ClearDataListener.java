/*
 * On any dialog button click, stores -1 as the first-launch time if the checkbox is checked, or
 * the current time in milliseconds if it is not.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.pelvolor.browsercommon.settings.BrowserSettings;

/**
 * Stores the dialog choice when a button is clicked
 */
final class ClearDataListener implements DialogInterface.OnClickListener {

    final BrowserActivity activity;

    private final CheckBox checkBox;

    ClearDataListener(BrowserActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button wired to this listener records the value
        // the same way.
        BrowserSettings.getInstance().setFirstLaunchTime(checkBox.isChecked() ? -1L : System.currentTimeMillis());
    }
}
