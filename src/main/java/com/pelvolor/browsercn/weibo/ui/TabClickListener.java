/*
 * Switches the home view to the tab index fixed at construction when a menu item is tapped. It
 * then dismisses the quick-action menu if it is still showing.
 */
package com.pelvolor.browsercn.weibo.ui;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
	private final int tabPosition;
	final WeiboHomeView view;

	TabClickListener(WeiboHomeView homeView, int index) {
		this.view = homeView;
		this.tabPosition = index;
	}

	@Override
	public final void onClick(View v) {
		this.view.switchTab(this.tabPosition);
		if (view.menu != null && this.view.menu.isShowing())
			view.menu.dismiss();
	}
}
