/*
 * Opens the tapped status in WeiboDetailActivity, passing the status and data_type 0. Taps are
 * ignored while the list is loading more or refreshing.
 */
package com.pelvolor.browsercn.weibo.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelvolor.browsercn.weibo.WeiboDetailActivity;
import com.pelvolor.weibo.model.WeiboStatus;

final class StatusItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final TipsTimelineView list;

	StatusItemClickListener(TipsTimelineView list2) {
		this.list = list2;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view,
			int position, long id) {
		if (!this.list.loadingMore && (!list.refreshing)) {
			if (id != -1L) {
				Intent intent;
				intent = new Intent(this.list.hostContext, WeiboDetailActivity.class);
				WeiboStatus status = (WeiboStatus) this.list.getItemAtPosition(position);
				intent.putExtra("status", status);
				intent.putExtra("data_type", 0);
				this.list.hostContext.startActivity(intent);
			} else {
				// A row with id -1 opens no details; the tap goes to the row view's own click
				// handling instead.
				view.performClick();
			}
		}
	}
}
