package com.pelvolor.browsercommon;

import android.graphics.Bitmap;

/**
 * A tab's state change, sent by the tab's TabObservable to its observers (TitleView, ToolBar).
 * state: 1 view type changed, 2 page finished, 4 page started, 16 touch down, 32 title received,
 * 64 error, 128 same page loaded again. progress carries the tab's view type (0 dashboard, 1 web
 * page).
 */
public final class TabStateInfo {
	public final TabView tab;
	public final int state;
	public final int index;
	public final int progress;
	public final String url;
	public final String title;
	public final Bitmap favicon;

	TabStateInfo(TabView tab, int state, int index, int progress, String url, String title, Bitmap favicon) {
		this.tab = tab;
		this.state = state;
		this.index = index;
		this.progress = progress;
		this.url = url;
		this.title = title;
		this.favicon = favicon;
	}
}
