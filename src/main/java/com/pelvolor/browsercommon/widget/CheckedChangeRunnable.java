package com.pelvolor.browsercommon.widget;

/**
 * Moves the thumb to the side of the state set by setChecked.
 */
final class CheckedChangeRunnable implements Runnable {
	final SlidingToggle toggle;

	CheckedChangeRunnable(SlidingToggle toggle) {
		this.toggle = toggle;
	}

	@Override
	public final void run() {
		toggle.scrollToChecked(toggle.checked);
	}
}
