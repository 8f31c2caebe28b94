/*
 * Opens WeiboDetailActivity for a tapped HomeTimelineView status, passing the status and a
 * data_type of 1. Taps are ignored while either of the view's loading flags is set.
 */
package com.pelvolor.browsercn.weibo.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelvolor.browsercn.weibo.WeiboDetailActivity;
import com.pelvolor.weibo.model.WeiboStatus;

/**
 * 定义列表项目点击后的动作
 *
 */
final class ItemClickListener implements AdapterView.OnItemClickListener{

	ItemClickListener(HomeTimelineView timelineView) {
		owner = timelineView;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		if (!owner.loadingMore && !owner.refreshing) {
			// A row whose id is -1 has its own click handler run instead of opening details.
			if (id != -1) {
				Intent intent = new Intent(owner.hostContext, WeiboDetailActivity.class);
				intent.putExtra("status", (WeiboStatus)owner.getItemAtPosition(position));
				intent.putExtra("data_type", 1);
				owner.hostContext.startActivity(intent);
			} else view.performClick();
		}
	}
	
	final HomeTimelineView owner;
}
