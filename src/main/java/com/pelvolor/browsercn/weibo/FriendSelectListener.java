/*
 * Returns the tapped friend's name to the activity that started this picker, then closes the
 * picker.
 */
package com.pelvolor.browsercn.weibo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

/**
 * 选择好友点击监听器
 *     
 *
 */
final class FriendSelectListener implements OnItemClickListener {
	final WeiboFriendActivity activity;

	FriendSelectListener(WeiboFriendActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Taps are ignored until friendItems exists. The name is read from the adapter's cursor
		// row, not from friendItems, and is sent back under the "friend" key with RESULT_OK.
		if (activity.friendItems != null) {
			Intent resultIntent = new Intent();
			Cursor cursor = (Cursor) activity.friendAdapter.getItem(position);
			String name = cursor.getString(cursor
					.getColumnIndex("name"));
			resultIntent.putExtra("friend", name);
			activity.setResult(Activity.RESULT_OK, resultIntent);
			activity.finish();
		}
	}
}
