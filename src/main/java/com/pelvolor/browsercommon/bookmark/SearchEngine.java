package com.pelvolor.browsercommon.bookmark;

/**
 * One row of the search table as read from assets/searchengines/engines.xml: a category (type 1)
 * or an engine (type 2) under the category whose position is parent.
 */
public final class SearchEngine {
	public int position;
	public String title;
	public int parent;
	public int type;
	public String url;
	public String icon;
	public String iconName;
	public int defult;
}
