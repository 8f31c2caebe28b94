/*
 * Makes the activity's loading progress indicator visible each time this Runnable runs.
 */
package com.pelvolor.browsercn.weibo;

import android.view.View;

final class ShowFriendListRunnable implements Runnable {
	final WeiboFriendActivity activity;
	
	ShowFriendListRunnable(WeiboFriendActivity activity) {
		this.activity = activity;
	}
	
	public final void run() {
		activity.loadingProgress.setVisibility(View.VISIBLE);		
	}

}
