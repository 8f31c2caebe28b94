/*
 * Hides the list view's footer with GONE, so the footer takes no layout space.
 */
package com.pelvolor.browsercn.weibo.ui;

import android.view.View;

final class HideLoadingRunnable implements Runnable {
	final BaseListView listView;

	HideLoadingRunnable(BaseListView view) {
		listView = view;
	}

	@Override
	public final void run() {
		this.listView.footerView.setVisibility(View.GONE);
	}
}
