package com.pelvolor.weibo;

/** SDK-wide switches. */
public final class WeiboSdk {

	/** When set, each API request and its answer are logged. */
	public static boolean debugMode = false;

	private WeiboSdk() {
	}
}
