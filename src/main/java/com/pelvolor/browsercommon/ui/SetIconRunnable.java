/*
 * Puts the given bitmap into the URL bar's indicator button and makes the indicator frame
 * clickable. This happens only while the bar's current type is 2; otherwise nothing changes.
 */
package com.pelvolor.browsercommon.ui;

import android.graphics.drawable.BitmapDrawable;

final class SetIconRunnable implements Runnable {
	final UrlBar urlBar;
	private final BitmapDrawable drawable;

	SetIconRunnable(UrlBar urlBar, BitmapDrawable paramBitmapDrawable) {
		this.urlBar = urlBar;
		this.drawable = paramBitmapDrawable;
	}

	public final void run() {
		if (urlBar.currentType == 2) {
			urlBar.indicatorButton.setImageDrawable(drawable);
			urlBar.indicatorFrame.setClickable(true);
		}
	}
}
