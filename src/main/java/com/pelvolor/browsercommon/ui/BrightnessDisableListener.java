/*
 * Dialog button handler that undoes a temporary switch-off of system auto-brightness, then has the
 * activity reapply its brightness setting. It shares an AutoBrightnessHelper flag with
 * BrightnessToggleListener, which sets the flag when it stops auto mode. Auto mode is restarted
 * here only while that flag is set.
 */
package com.pelvolor.browsercommon.ui;

import android.content.ContentResolver;
import android.content.DialogInterface;

import com.pelvolor.browsercommon.util.AutoBrightnessHelper;

final class BrightnessDisableListener implements DialogInterface.OnClickListener {
    private final AutoBrightnessHelper brightnessHelper;
    private final ContentResolver resolver;
    final ToolBar toolBar;
    /**
     * Constructor
     */
    BrightnessDisableListener(ToolBar bar, AutoBrightnessHelper helper, ContentResolver resolver) {
        toolBar = bar;
        brightnessHelper = helper;
        this.resolver = resolver;
    }

    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (brightnessHelper.isAutoModeChanged()) {
            AutoBrightnessHelper.startAutoBrightness(resolver);
            // Clearing the flag keeps a later click or toggle from restarting auto mode a second
            // time.
            brightnessHelper.setAutoModeChanged(false);
        }
        ToolBar.activity.applyBrightnessSetting();
    }
}
