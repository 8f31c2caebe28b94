/*
 * Polls for new timeline statuses every 30 seconds. Each run fetches statuses newer than the
 * owner's sinceId, unless the owner is loading more, and then reposts itself to the owner's
 * handler.
 */
package com.pelvolor.browsercn.weibo.ui;

import com.pelvolor.browsercommon.net.RequestSender;

final class AutoRefreshTask implements Runnable {
	final TipsTimelineView owner;

	AutoRefreshTask(TipsTimelineView tipsTimelineView) {
		this.owner = tipsTimelineView;
	}

	@Override
	public final void run() {
		if (!owner.loadingMore)
			RequestSender.fetchTimeline(owner.hostContext, owner.refreshCallback, owner.sinceId, "50");
		owner.handler.postDelayed(this, 30000L);
	}
}
