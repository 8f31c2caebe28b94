/*
 * Holds a navigation entry's name and URL plus either a slot position or an icon URL, set only by
 * the constructors and read through getters.
 */
package com.pelvolor.browsercommon.bookmark;

public final class NavItem {
	private String name;
	private String url;
	private String iconUrl;
	private int type;
	private int position = -1;

	private NavItem(String name, String url, int type) {
		this.name = name;
		this.url = url;
		this.type = type;
	}

	/**
	 * Builds a type 1001 item at the given position; marker is not stored.
	 */
	public NavItem(String name, String url, int position, byte marker) {
		this(name, url, 1001);
		this.position = position;
	}

	/**
	 * Builds a type 1003 item, whose position stays -1.
	 */
	public NavItem(String name, String url, String iconUrl) {
		this(name, url, 1003);
		this.iconUrl = iconUrl;
	}

	public final String getName() {
		return this.name;
	}

	public final String getUrl() {
		return this.url;
	}

	public final String getIconUrl() {
		return this.iconUrl;
	}

	@Override
	protected final Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public final int getType() {
		return this.type;
	}

	public final int getPosition() {
		return this.position;
	}
}
