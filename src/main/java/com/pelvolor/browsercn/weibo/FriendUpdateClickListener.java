/*
 * Toggles the friend update. When idle it empties the friend list and starts a new update; while
 * loading it animates the update button out and hides it.
 */
package com.pelvolor.browsercn.weibo;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;

import com.pelvolor.browsercn.R;

/**
 * 更新按钮点击监听器
 *     
 *
 */
final class FriendUpdateClickListener implements OnClickListener {
	final WeiboFriendActivity activity;

	FriendUpdateClickListener(WeiboFriendActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		if (!activity.isLoading) {
			// friendItems must not be null here; an empty list is left as it is.
			if (activity.friendItems.size() > 0) {
				activity.friendItems.clear();
			}
			activity.startUpdate();
		} else {
			activity.updateButton.startAnimation(AnimationUtils.loadAnimation(
					activity, R.anim.friend_update_exit));
			activity.updateButton.setVisibility(View.GONE);
		}
	}
}
