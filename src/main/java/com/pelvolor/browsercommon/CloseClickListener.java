/*
 * Click handler that closes the sync screen by finishing the activity passed in at construction.
 */
package com.pelvolor.browsercommon;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final SyncBookmarkActivity activity;
	CloseClickListener(SyncBookmarkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.finish();
	}
}
