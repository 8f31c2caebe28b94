/*
 * Seek bar callback that passes each progress value straight to the activity's setBrightness, so
 * brightness follows the slider live while it is dragged; touch start and stop need no handling.
 */
package com.pelvolor.browsercommon.ui;

import android.widget.SeekBar;

final class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ToolBar toolBar;
    /**
     * Constructor
     */
    BrightnessSeekBarListener(ToolBar bar) {
        toolBar = bar;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar, int, boolean)
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so this also runs when setProgress changes the value in code,
        // as BrightnessToggleListener does.
        ToolBar.activity.setBrightness(progress);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget.SeekBar)
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    /*
     * (non-Javadoc)
     * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget.SeekBar)
     */
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
