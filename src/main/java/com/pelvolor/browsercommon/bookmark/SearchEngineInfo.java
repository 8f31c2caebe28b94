package com.pelvolor.browsercommon.bookmark;

/**
 * An engine entry (type 2 row of the search table). id is the engine's position within its
 * category and position is the category (the row's parent), as setDefaultEntry and
 * getDefaultEntry take them.
 */
public final class SearchEngineInfo {
	public int id;
	public int position;
	public String name;
	public String iconUrl;
	public String iconFileName;
	public int defaultFlag;
	/** The search address prefix: the query, encoded, follows it. */
	public String url;

	public SearchEngineInfo(int position, int parent, String title, String url, String icon,
			String iconName, int defult) {
		this.id = position;
		this.position = parent;
		this.name = title;
		this.iconUrl = icon;
		this.iconFileName = iconName;
		this.defaultFlag = defult;
		this.url = url;
	}
}
