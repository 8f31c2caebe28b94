package com.pelvolor.browsercommon.widget;

/**
 * After a resize, moves the thumb to the side of the current state within the new geometry.
 */
final class SizeChangeRunnable implements Runnable {
	final SlidingToggle toggle;

	SizeChangeRunnable(SlidingToggle toggle) {
		this.toggle = toggle;
	}

	@Override
	public final void run() {
		toggle.scrollToChecked(toggle.checked);
	}
}
