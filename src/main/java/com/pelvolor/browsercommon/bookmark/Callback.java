/*
 * Declares a listener with a single no-argument method, onDone.
 */
package com.pelvolor.browsercommon.bookmark;

public abstract interface Callback {
	public abstract void onDone();
}
