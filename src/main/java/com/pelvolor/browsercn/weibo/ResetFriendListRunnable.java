/*
 * Posted by FriendListHandler after a failed load to show the friend screen's update controls
 * again.
 */
package com.pelvolor.browsercn.weibo;

final class ResetFriendListRunnable implements Runnable {
    final FriendListHandler handler;

    ResetFriendListRunnable(FriendListHandler friendlisthandler) {
        handler = friendlisthandler;
    }

    @Override
	public final void run() {
        WeiboFriendActivity.showUpdateControls(handler.activity);
    }
}
