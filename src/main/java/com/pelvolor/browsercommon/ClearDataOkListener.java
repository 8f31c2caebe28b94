/*
 * On the positive button, records the checkbox choice as the first-launch time in the same way as
 * the other clear-data listeners. It then asks the existing ToolKitManager, if one has been
 * created, to run rateApp.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.pelvolor.browsercommon.provider.ToolKitManager;
import com.pelvolor.browsercommon.settings.BrowserSettings;

/**
 * Stores the dialog choice when the positive button is clicked
 */
final class ClearDataOkListener implements DialogInterface.OnClickListener {

    final BrowserActivity activity;

    private final CheckBox checkBox;

    ClearDataOkListener(BrowserActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BrowserSettings.getInstance().setFirstLaunchTime(checkBox.isChecked() ? -1L : System.currentTimeMillis());
        // If getExistingInstance returns null, rateApp is not called; the first-launch time has
        // already been saved by then.
        ToolKitManager manager = ToolKitManager.getExistingInstance();
        if (manager != null) {
            manager.rateApp();
        }
    }
}
