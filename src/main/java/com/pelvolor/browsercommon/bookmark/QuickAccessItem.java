package com.pelvolor.browsercommon.bookmark;

/**
 * One urllinks row read by QuickAccessManager.getLinksOfType. fixed is movable under the name the
 * quick-access grid reads (a slot that history may refill), visible is embedded.
 */
public final class QuickAccessItem extends HotLink {
	public String iconPath;
	public boolean movable;
	public boolean fixed;
	public boolean visible;
	public int visits;

	public QuickAccessItem(int type, String tag, String url, String title, String iconUrl,
			String iconPath, boolean manageable, int position, boolean movable,
			boolean embedded, int visits) {
		this.url = url;
		this.title = title;
		this.iconPath = iconPath;
		this.movable = this.fixed = movable;
		this.visible = embedded;
		this.visits = visits;
	}
}
