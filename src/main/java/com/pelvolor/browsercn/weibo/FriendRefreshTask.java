package com.pelvolor.browsercn.weibo;

import com.pelvolor.browsercommon.bookmark.SnsContactDao;

/**
 * 刷新好友列表进程
 *     
 *
 */
final class FriendRefreshTask implements Runnable {
	final FriendListHandler updater;

	FriendRefreshTask(FriendListHandler updater) {
		this.updater = updater;
	}

	public final void run() {
		// One timestamp is both stored as the contacts' update date and passed to showContactDate, so
		// the two agree.
		long now = System.currentTimeMillis();
		SnsContactDao.updateContactDate(updater.activity.userId,
				Long.toString(now));
		SnsContactDao.replaceContacts(updater.activity,
				updater.activity.friendItems, updater.activity.sourceIndex);
		WeiboFriendActivity.showUpdateControls(updater.activity);
		// The cursor is requeried only after replaceContacts, so it picks up the rows just
		// written.
		updater.activity.friendCursor.requery();
		updater.activity.friendAdapter.changeCursor(updater.activity.friendCursor);
		WeiboFriendActivity.showContactDate(updater.activity, now);
	}
}
