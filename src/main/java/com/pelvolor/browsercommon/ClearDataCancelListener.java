/*
 * When the dialog is cancelled, saves the checkbox choice as the first-launch time: -1 if the box
 * is checked, otherwise the current time in milliseconds.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.pelvolor.browsercommon.settings.BrowserSettings;

/**
 * Stores the dialog choice when the dialog is cancelled
 */
final class ClearDataCancelListener implements DialogInterface.OnCancelListener {

    final BrowserActivity activity;

    private final CheckBox checkBox;

    ClearDataCancelListener(BrowserActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Follows the same rule as the button listeners, so cancelling records the same value as
        // pressing a button.
        BrowserSettings.getInstance().setFirstLaunchTime(checkBox.isChecked() ? -1L : System.currentTimeMillis());
    }
}
