/*
 * Holds one search engine's title, URL and icon in public, mutable fields.
 */
package com.pelvolor.cloud.model;

public final class SearchEngine {
	public SearchEngine(String title, String url, String icon) {
		this.title = title;
		this.url = url;
		this.icon = icon;
	}

	public String title;
	public String url;
	public String icon;
}
