/*
 * Steps the pull-to-refresh header back toward its rest position. Each run cuts scrollOffset by 20
 * px, applies it as top padding and scrolls to the top. At zero or below it resets the padding,
 * shows the progress view, hides the arrow and calls onRefresh. For example, an offset of 30
 * becomes 10, and the next run's -10 triggers the refresh.
 */
package com.pelvolor.browsercn.weibo.ui;

import android.view.View;

import com.pelvolor.browsercn.R;

final class RefreshAnimRunnable implements Runnable {
	final BaseListView listView;

	RefreshAnimRunnable(BaseListView view) {
		listView = view;
	}

	@Override
	public final void run() {
		this.listView.scrollOffset -= 20;
		if (this.listView.scrollOffset <= 0) {
			this.listView.headerView.setPadding(0, 0, 0, 0);
			this.listView.headerProgress.setVisibility(View.VISIBLE);
			this.listView.arrowView.clearAnimation();
			this.listView.arrowView.setVisibility(View.GONE);
			this.listView.tipsView
					.setText(R.string.weibo_refresh_in);
			this.listView.onRefresh();
		} else {
			this.listView.headerView.setPadding(0, listView.scrollOffset, 0, 0);
			this.listView.scrollToTop();
		}
	}
}
