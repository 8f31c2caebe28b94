/*
 * Records on the activity whether a finger is on the friend list, by setting shouldReload from
 * each touch event it receives.
 */
package com.pelvolor.browsercn.weibo;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * 好友列表触摸监听器
 *     
 *
 */
final class FriendTouchListener implements OnTouchListener {
	final WeiboFriendActivity activity;

	FriendTouchListener(WeiboFriendActivity activity) {
		this.activity = activity;
	}

	public final boolean onTouch(View view, MotionEvent event) {
		// shouldReload is true only while a finger is down.
		if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.shouldReload = true;
		} else {
			activity.shouldReload = false;
		}
		// Returning false leaves the event unconsumed, so the list still scrolls and handles
		// clicks.
		return false;
	}
}
