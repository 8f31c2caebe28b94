/*
 * A Runnable that shows a short toast, in the list view's context, with the empty-comments
 * message.
 */
package com.pelvolor.browsercn.weibo.ui;

import android.widget.Toast;

import com.pelvolor.browsercn.R;

final class CommentsEmptyToastRunnable implements Runnable {
	final BaseListView listView;

	CommentsEmptyToastRunnable(BaseListView view) {
		listView = view;
	}

	@Override
	public final void run() {
		Toast.makeText(this.listView.context, R.string.weibo_comments_empty,
				Toast.LENGTH_SHORT).show();
	}
}
