package com.pelvolor.browsercommon.util;

import com.pelvolor.browsercommon.BrowserConfig;

public final class DisplayUtil {

	/** dp to whole pixels at BrowserConfig.density, rounded: 41 dp at density 1.5 is 62 px. */
	public static int dpToPx(float dp) {
		return (int) (dp * BrowserConfig.density + 0.5F);
	}

	public static int dipToPx(float dp) { return dpToPx(dp); }

	public static int toPixels(float dp) { return dpToPx(dp); }
}
