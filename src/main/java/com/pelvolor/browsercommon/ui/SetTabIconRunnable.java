/*
 * Shows a tab's thumbnail as the URL bar's indicator icon, falling back to the default URL icon
 * when no usable bitmap exists. In both cases the indicator frame is left unclickable.
 */
package com.pelvolor.browsercommon.ui;

import android.graphics.Bitmap;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.TabView;
import com.pelvolor.browsercommon.util.DisplayUtil;

final class SetTabIconRunnable implements Runnable {
	final UrlBar urlBar;
	private final TabView tab;

	SetTabIconRunnable(UrlBar urlBar, TabView tab) {
		this.urlBar = urlBar;
		this.tab = tab;
	}

	public final void run() {
		Bitmap bitmap = tab.getThumbnail();
		
		// A null bitmap, or one with a zero or negative width or height, cannot be scaled, so the
		// default resource is shown instead.
		if ((bitmap == null) || (bitmap.getWidth() <= 0)
				|| (bitmap.getHeight() <= 0)) {
			this.urlBar.indicatorButton.setImageResource(R.drawable.urlbar_ic_url);
		} else {
			// Scaled to a 21 dp by 21 dp square without filtering, so a source that is not square
			// is stretched to fit.
			bitmap = Bitmap.createScaledBitmap(bitmap, DisplayUtil.dipToPx(21.0F),
					DisplayUtil.dipToPx(21.0F), false);
			this.urlBar.indicatorButton.setImageBitmap(bitmap);
		}
		this.urlBar.indicatorFrame.setClickable(false);
	}
}
