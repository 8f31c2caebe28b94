/*
 * Immutable pair of a title and an html string.
 */
package com.pelvolor.cloud.model;

public final class TitledHtml {
	/**
	 * NaviPageResponse passes a URL as html, so the value is not always markup.
	 */
	public TitledHtml(final String title, final String html) {
		this.title = title;
		this.html = html;
	}

	private String title;

	public final String getTitle() {
		return title;
	}

	private String html;

	public final String getHtml() {
		return html;
	}

	@Override
	public final String toString() {
		return "title:" + title + ",html:" + html;
	}
}
