/*
 * Redraws the list from its adapter's data, then returns the pull-down header to its idle state.
 */
package com.pelvolor.browsercn.weibo.ui;

/** 通知数据集变化 */
final class NotifyDataRunnable implements Runnable {
	final BaseListView listView;

	NotifyDataRunnable(BaseListView listView) {
		this.listView = listView;
	}

	public final void run() {
		listView.adapter.notifyDataSetChanged();
		listView.resetHeader();
	}
}
