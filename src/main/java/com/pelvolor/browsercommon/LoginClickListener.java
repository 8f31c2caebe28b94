/*
 * Click handler that opens LoginActivity with a boolean "bookmarks" extra set to true. The sync
 * activity is not finished, so it stays on the back stack.
 */
package com.pelvolor.browsercommon;

import android.content.Intent;
import android.view.View;

import com.pelvolor.browsercommon.user.LoginActivity;

//登录监听器
final class LoginClickListener implements View.OnClickListener {
		final SyncBookmarkActivity activity;
		LoginClickListener(SyncBookmarkActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View paramView) {
			Intent localIntent = new Intent(activity,
					LoginActivity.class);
			localIntent.putExtra("bookmarks", true);
			activity.startActivity(localIntent);
		}
	}
