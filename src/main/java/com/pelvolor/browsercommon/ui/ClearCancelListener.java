/*
 * When the dialog is cancelled, any brightness change the helper marks as modified is undone by
 * restoring the system setting through the content resolver. The activity then reapplies its own
 * brightness setting, whether or not anything was restored.
 */
package com.pelvolor.browsercommon.ui;

import android.content.ContentResolver;
import android.content.DialogInterface;

import com.pelvolor.browsercommon.util.AutoBrightnessHelper;

final class ClearCancelListener implements DialogInterface.OnCancelListener {
    final ToolBar toolBar;
    private final AutoBrightnessHelper settings;
    private final ContentResolver resolver;

    ClearCancelListener(ToolBar toolBar, AutoBrightnessHelper autoBrightnessHelper, ContentResolver contentResolver) {
        this.toolBar = toolBar;
        this.settings = autoBrightnessHelper;
        this.resolver = contentResolver;
    }

    public final void onCancel(DialogInterface dialogInterface) {
        // The modified flag is cleared after restoring, so a second cancel does not restore again.
        if (this.settings.isModified()) {
            AutoBrightnessHelper.restore(this.resolver);
            this.settings.setModified(false);
        }
        ToolBar.activity.applyBrightnessSetting();
    }
}
