package com.pelvolor.browsercommon;

import android.content.res.Resources;

/**
 * What this build is: the CN edition, with Weibo and the cloud account on, built for release.
 */
public final class BrowserConfig {
	public static final boolean RELEASE = true;
	public static final boolean DEBUG = false;
	public static boolean debugEnabled = false;

	/** The screen's pixels per dp. */
	public static float density = Resources.getSystem().getDisplayMetrics().density;
	/** Screen pixels per page pixel; at the web view's default zoom that is the density. */
	public static float contentScale = density;

	/** Matches PRODUCT_CHANNEL in the manifest. */
	public static String channel = "default";
	/** "android" builds ask for a market rating. */
	public static String manufacturer = "android";
	public static boolean useMarket = true;
	public static String marketPackageName = "com.pelvolor.browsercn";

	public static boolean isCnBuild = true;
	public static boolean isCloudEdition = true;
	public static boolean weiboEnabled = true;
	public static boolean directShareEnabled = true;
	public static boolean showCopyright = true;
	public static boolean voiceSearchEnabled = true;
	public static boolean localizedNavigation = true;
	public static boolean migrateOnUpgrade = true;
	public static boolean presetApplications = true;
	public static boolean extensionsEnabled = true;
}
