/*
 * Opens WeiboDetailActivity for a tapped status in the favorites list, and ignores taps while that
 * list is loading more or refreshing.
 */
package com.pelvolor.browsercn.weibo.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelvolor.browsercn.weibo.WeiboDetailActivity;
import com.pelvolor.weibo.model.WeiboStatus;

/**
 * 微博点击监听器，进入详情页面
 * 
 * 
 */
final class DetailItemClickListener implements AdapterView.OnItemClickListener {

	final FavoritesListView owner;

	DetailItemClickListener(FavoritesListView owner) {
		this.owner = owner;
	}

	public final void onItemClick(AdapterView paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		if (!owner.loadingMore && !owner.refreshing) {
			// Header and footer rows report id -1. performClick forwards the tap to the row's own
			// click listener, which for the footer is BaseListView.onClick, and that loads more.
			if (paramLong == -1L) {
				paramView.performClick();
			} else {
				WeiboStatus status = (WeiboStatus) owner.getItemAtPosition(paramInt);
				status.opened = true;
				Intent intent = new Intent(owner.hostContext, WeiboDetailActivity.class);
				intent.putExtra("status", status);
				intent.putExtra("data_type", 3);
				owner.hostContext.startActivity(intent);
			}
		}
	}
}
