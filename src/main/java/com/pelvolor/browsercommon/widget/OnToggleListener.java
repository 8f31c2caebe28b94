package com.pelvolor.browsercommon.widget;

/**
 * Told by a SlidingToggle when a touch has changed its checked state.
 */
public interface OnToggleListener {
	void onToggled(boolean checked);
}
