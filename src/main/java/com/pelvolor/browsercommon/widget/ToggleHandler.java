package com.pelvolor.browsercommon.widget;

import android.os.Handler;

/**
 * Runs a SlidingToggle's thumb moves on the main thread of the toggle's context.
 */
final class ToggleHandler extends Handler {

	ToggleHandler(SlidingToggle toggle) {
		super(toggle.getContext().getMainLooper());
	}
}
