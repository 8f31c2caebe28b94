/*
 * Routes toolbar clicks by view id: the update button and its frame share one action, and the back
 * button and its frame share another. Each action is delegated to a listener the activity holds.
 */
package com.pelvolor.browsercn.weibo;

import android.view.View;
import android.view.View.OnClickListener;

import com.pelvolor.browsercn.R;

/**
 * 更新、返回按钮事件监听器
 *     
 *
 */
final class FriendToolbarClickListener implements OnClickListener {
	final WeiboFriendActivity activity;

	FriendToolbarClickListener(WeiboFriendActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.weibo_select_update:
		case R.id.update_frame:
			// If the activity has not set that listener, the click does nothing.
			if (activity.frameClickListener != null)
				activity.frameClickListener.onClick(activity.updateButton);
			break;
		case R.id.weibo_select_back:
		case R.id.back_frame:
			if (activity.updateClickListener != null)
				activity.updateClickListener.onClick(activity.backButton);
			break;
		}
	}
}
