/*
 * A Runnable that shows a short toast, in the list view's context, with the empty-list message.
 */
package com.pelvolor.browsercn.weibo.ui;

import android.widget.Toast;

import com.pelvolor.browsercn.R;

final class EmptyToastRunnable implements Runnable {
	final BaseListView listView;

	EmptyToastRunnable(BaseListView view) {
		listView = view;
	}

	@Override
	public final void run() {
		Toast.makeText(this.listView.context, R.string.weibo_empty,
				Toast.LENGTH_SHORT).show();
	}
}
