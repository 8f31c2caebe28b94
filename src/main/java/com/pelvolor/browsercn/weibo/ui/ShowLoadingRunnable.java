/*
 * Makes the list view's footer visible; HideLoadingRunnable reverses this by setting it to GONE.
 */
package com.pelvolor.browsercn.weibo.ui;

import android.view.View;

final class ShowLoadingRunnable implements Runnable {
	final BaseListView listView;

	ShowLoadingRunnable(BaseListView view) {
		listView = view;
	}

	@Override
	public final void run() {
		this.listView.footerView.setVisibility(View.VISIBLE);
	}
}
