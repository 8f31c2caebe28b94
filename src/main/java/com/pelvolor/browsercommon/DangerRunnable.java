package com.pelvolor.browsercommon;

import android.view.View;

/**
 * Shows the danger bubble; posted by WebViewTab.onRefresh through createTask and cancelled by
 * dismissDangerBubble.
 */
final class DangerRunnable implements Runnable {
	final WebViewTab tab;
	private int offsetY;

	DangerRunnable(WebViewTab tab) {
		this.tab = tab;
	}

	/**
	 * offsetY as for ShowPopupRunnable: -1 hangs the bubble from the URL bar's icon, any other
	 * value is the bubble's top on screen.
	 */
	final Runnable createTask(int offsetY) {
		this.offsetY = offsetY;
		return this;
	}

	@Override
	public final void run() {
		View anchor = TitleView.getInstance().getSiteIconButton();
		if (offsetY == -1) {
			tab.dangerBubble.setCompact(true);
			tab.dangerBubble.setAnchor(anchor);
		} else {
			tab.dangerBubble.setCompact(false);
			tab.dangerBubble.showAt(anchor, 0, offsetY);
		}
	}
}
