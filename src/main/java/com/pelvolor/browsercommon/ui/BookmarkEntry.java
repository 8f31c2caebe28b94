/*
 * Value holder for one bookmark list row. Each constructor fills only the fields its kind of row
 * uses and leaves the rest at 0 or null, and no field can change afterwards.
 */
package com.pelvolor.browsercommon.ui;

/**
 * One row of the bookmark list. type is "bookmark", "folder", "readinglist" or "upfolder" (the
 * row leading to the parent folder).
 */
public final class BookmarkEntry {
	private int id;
	private int parent;
	private int position;
	private String title;
	private String url;
	private long date;
	private byte[] thumbnail;
	private byte[] favicon;
	private String type;

	public BookmarkEntry(int parent, String type) {
		this.parent = parent;
		this.type = type;
	}

	/**
	 * This row has no id or parent, so both getters return 0.
	 */
	public BookmarkEntry(int position, String title, String url, long date, String type) {
		this.position = position;
		this.title = title;
		this.url = url;
		this.date = date;
		this.type = type;
	}

	/**
	 * editable and level are accepted but not stored. The folder id is kept in id, which is why
	 * getId and getFolderId return the same value.
	 */
	public BookmarkEntry(int folderId, String name, int editable, int parent, int level,
			String type) {
		this.id = folderId;
		this.title = name;
		this.parent = parent;
		this.type = type;
	}

	/**
	 * Position, date, id and parent are not given here, so their getters return 0.
	 */
	public BookmarkEntry(String title, String url, byte[] thumbnail, byte[] favicon, String type) {
		this.title = title;
		this.url = url;
		this.thumbnail = thumbnail;
		this.favicon = favicon;
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public int getId() {
		return id;
	}

	public int getFolderId() {
		return id;
	}

	public int getParent() {
		return parent;
	}

	/**
	 * Returns the same field as getParent.
	 */
	public int getParentId() {
		return parent;
	}

	public int getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public long getDate() {
		return date;
	}

	public byte[] getThumbnail() {
		return thumbnail;
	}

	public byte[] getFavicon() {
		return favicon;
	}
}
