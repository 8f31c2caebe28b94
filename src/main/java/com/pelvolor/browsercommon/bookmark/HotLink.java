package com.pelvolor.browsercommon.bookmark;

/**
 * A link row of urllinks as QuickAccessManager.getLinksOfType returns it (the objects are
 * QuickAccessItems).
 */
public class HotLink {
	public String url;
	public String title;
}
