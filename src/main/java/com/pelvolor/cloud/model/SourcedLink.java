/*
 * Immutable record of a link's title, URL and source string, with a readable toString.
 */
package com.pelvolor.cloud.model;

public final class SourcedLink {
	/**
	 * Stores all three values unchanged, nulls included.
	 */
	public SourcedLink(final String title, final String url, final String Src) {
		this.title = title;
		this.url = url;
		this.src = Src;
	}

	private String title;

	public final String getTitle() {
		return title;
	}

	private String url;

	public final String getUrl() {
		return url;
	}

	private String src;

	public final String getSrc() {
		return src;
	}

	@Override
	public final String toString() {
		// Gives, for example, "title:a,url:b,Src:c".
		return "title:" + title + ",url:" + url + ",Src:" + src;
	}
}
