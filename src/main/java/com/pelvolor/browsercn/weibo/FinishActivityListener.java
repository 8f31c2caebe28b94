/*
 * Closes the WeiboFriendActivity it was built with, by calling finish on it whenever the view it
 * listens to is clicked.
 */
package com.pelvolor.browsercn.weibo;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 返回按钮点击监听器
 *     
 *
 */
final class FinishActivityListener implements OnClickListener {
	final WeiboFriendActivity activity;

	FinishActivityListener(WeiboFriendActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.finish();
	}
}
