/*
 * Check-box handler for manual brightness. Checking it shows the slider, applies the saved
 * brightness and turns off system auto-brightness, recording in the shared AutoBrightnessHelper
 * flag that it did so. Unchecking hides the slider, passes -255 to setBrightness and restores auto
 * mode only if that flag is set. BrightnessDisableListener reads and clears the same flag when its
 * dialog button is pressed.
 */
package com.pelvolor.browsercommon.ui;

import android.content.ContentResolver;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.util.AutoBrightnessHelper;

final class BrightnessToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final SeekBar seekBar;
    private final AutoBrightnessHelper brightnessHelper;
    private final ContentResolver resolver;
    final ToolBar toolBar;
    /**
     * Constructor
     */
    BrightnessToggleListener(ToolBar bar, SeekBar seekBar, AutoBrightnessHelper brightnessHelper, ContentResolver resolver) {
        toolBar = bar;
        this.seekBar = seekBar;
        this.brightnessHelper = brightnessHelper;
        this.resolver = resolver;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        seekBar.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        ToolBar.activity.setBrightness(isChecked ? BrowserSettings.getInstance().getBrightness() : -255);
        // The slider is synced to the saved value in both branches, even while hidden, so it shows
        // the right position the next time it becomes visible.
        seekBar.setProgress(BrowserSettings.getInstance().getBrightness());
        if (isChecked) {
            // Auto mode is stopped and the flag set only when auto mode was actually on, so the
            // flag never records a change that did not happen.
            if (AutoBrightnessHelper.isAutoBrightness(resolver)) {
                brightnessHelper.setAutoModeChanged(true);
                AutoBrightnessHelper.stopAutoBrightness(resolver);							
            }
        } else {
            // Auto mode is restored only if the flag says it was turned off; the flag is then
            // cleared so auto mode is not restarted twice.
            if (brightnessHelper.isAutoModeChanged()) {
                AutoBrightnessHelper.startAutoBrightness(resolver);
                brightnessHelper.setAutoModeChanged(false);
            }
        }
    }
}
