package com.pelvolor.browsercommon;

/**
 * What changed in the tab list, sent by TabControl to its observers (TitleView, ToolBar).
 * operation: 0 none, 1 inactive add, 2 active add, 4 remove, 8 switch.
 */
public final class TabChangeInfo {
	public final TabControl tabControl;
	public final int operation;
	public final int index;
	public final int removeIndex;
	public final int oldFocusIndex;
	public final int newFocusIndex;
	public final int tabCount;
	public final String title;
	public final String url;

	TabChangeInfo(TabControl tabControl, int operation, int index, int removeIndex, int oldFocusIndex,
			int newFocusIndex, int tabCount, String title, String url) {
		this.tabControl = tabControl;
		this.operation = operation;
		this.index = index;
		this.removeIndex = removeIndex;
		this.oldFocusIndex = oldFocusIndex;
		this.newFocusIndex = newFocusIndex;
		this.tabCount = tabCount;
		this.title = title;
		this.url = url;
	}
}
