/*
 * Shows the timeline's new-status tip: it makes the tips view visible and formats the weibo_new
 * string with the count text supplied by StatusCountCallback.
 */
package com.pelvolor.browsercn.weibo.ui;

import android.view.View;

import com.pelvolor.browsercn.R;

final class UnreadCountUpdater implements Runnable {
	final StatusCountCallback owner;
	private final String countText;

	UnreadCountUpdater(final StatusCountCallback caller, final String countText) {
		this.owner = caller;
		this.countText = countText;
	}

	@Override
	public final void run() {
		owner.owner.tipsView.setVisibility(View.VISIBLE);
		owner.owner.tipsText.setText(String.format(owner.owner.hostContext.getText(R.string.weibo_new).toString(), this.countText));
	}
}
