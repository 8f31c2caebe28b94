/*
 * A Runnable that shows a short toast, in the list view's context, with the comments-load-failure
 * message.
 */
package com.pelvolor.browsercn.weibo.ui;

import android.widget.Toast;

import com.pelvolor.browsercn.R;

final class CommentsLoadFailToastRunnable implements Runnable {
	final BaseListView listView;

	CommentsLoadFailToastRunnable(BaseListView view) {
		listView = view;
	}

	@Override
	public final void run() {
		Toast.makeText(this.listView.context, R.string.weibo_load_comments_fail,
				Toast.LENGTH_SHORT).show();
	}
}
