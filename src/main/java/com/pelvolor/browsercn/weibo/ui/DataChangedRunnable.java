/*
 * Tells the list's adapter that its data changed, and only then lets BaseListView update that
 * list's data state.
 */
package com.pelvolor.browsercn.weibo.ui;

final class DataChangedRunnable implements Runnable {
	final BaseListView listView;

	DataChangedRunnable(BaseListView view) {
		listView = view;
	}

	@Override
	public final void run() {
		this.listView.adapter.notifyDataSetChanged();
		BaseListView.updateDataState(this.listView);
	}
}
