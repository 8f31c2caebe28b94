/*
 * Maps the numeric codes sent by the request callbacks to changes on the sync activity, running on
 * the handler's thread. Depending on the code it enables or disables the download and upload
 * buttons, fills the cloud and owner labels, shows toasts, finishes the activity, or redirects to
 * login. Codes 0 to 8 are handled. Both success codes, 2 and 3, store the current time as the last
 * bookmark sync time.
 */
package com.pelvolor.browsercommon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.user.LoginActivity;

final class SyncHandler extends Handler {
	final SyncBookmarkActivity activity;
	SyncHandler(SyncBookmarkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message paramMessage) {
		// dismissSyncProgress runs for every message before the code is checked, including unknown codes.
		SyncBookmarkActivity.dismissSyncProgress(this.activity);
		switch (paramMessage.what) {
		// An empty cloud store allows upload but not download.
		case 6: // 云书签结果为空
			this.activity.downloadButton.setEnabled(false);
			this.activity.uploadButton.setEnabled(true);
			this.activity.cloudLabel.setText(this.activity
					.getText(R.string.sync_cloud_bookmark_empty));
			break;
		case 7: // 获取云书签信息失败
			// When the info request itself fails, both directions are disabled.
			this.activity.downloadButton.setEnabled(false);
			this.activity.uploadButton.setEnabled(false);
			this.activity.cloudLabel.setText(this.activity
					.getText(R.string.sync_cloud_bookmark_fail));
			break;
		case 5: // 获取云书签信息成功
			Bundle bundledata = paramMessage.getData();
			if (bundledata != null) {
				this.activity.downloadButton.setEnabled(true);
				this.activity.uploadButton.setEnabled(true);
				// If a key is missing from the Bundle, getInt and getLong yield 0 and getString
				// yields null.
				this.activity.remoteCount = bundledata
						.getInt("cloud_bookmark_count");
				this.activity.lastSyncTime = bundledata
						.getLong("cloud_bookmark_time");
				this.activity.possessor = bundledata
						.getString("cloud_bookmark_possessor");
				this.activity.possessorLabel.setText(this.activity.possessor);
				// For example, a count of 12 yields the count text followed by 12, a newline, then
				// the modified text and lastSyncTime formatted by the activity's dateFormat.
				this.activity.cloudLabel.setText(this.activity
						.getText(R.string.sync_bookmarks_count).toString()
						+ this.activity.remoteCount
						+ "\n"
						+ this.activity.getText(R.string.sync_bookmarks_modified)
						+ this.activity.dateFormat.format(Long
								.valueOf(this.activity.lastSyncTime)));
			} else {
				// 获取云书签信息成功，但是无法解析云书签
				this.activity.downloadButton.setEnabled(false);
				this.activity.cloudLabel.setText(this.activity
						.getText(R.string.sync_cloud_bookmark_fail));
			}
			break;
		case 3: // 同步成功
			Toast.makeText(this.activity, R.string.sync_download_sucess,
					Toast.LENGTH_SHORT).show();
			BrowserSettings.getInstance().setSyncBookmarkTime(
					System.currentTimeMillis());
			// Only the download success notifies listeners; the upload success in case 2 stores
			// the time and finishes without doing so.
			SyncBookmarkActivity.notifyListeners();
			this.activity.finish();
			break;
		// Failure cases 1, 4 and 0 only show a toast and leave the activity open with its buttons
		// as they were.
		case 1: // 上传本地书签到云端失败
			Toast.makeText(this.activity, R.string.sync_upload_fail,
					Toast.LENGTH_SHORT).show();
			break;
		case 4: // （下载）同步书签到本地失败
			Toast.makeText(this.activity, R.string.sync_download_fail,
					Toast.LENGTH_SHORT).show();
			break;
		case 0: // 获取/设置 远程书签失败（下载/上传）
			Toast.makeText(this.activity, R.string.sync_clouds_failure,
					Toast.LENGTH_SHORT).show();
			break;
		case 2: // 上传本地书签到云端成功
			Toast.makeText(this.activity, R.string.sync_upload_sucess,
					Toast.LENGTH_SHORT).show();
			BrowserSettings.getInstance().setSyncBookmarkTime(
					System.currentTimeMillis());
			this.activity.finish();
			break;
		case 8: // 需要重新登录
			// This login intent carries no extras, unlike the one from LoginClickListener. The
			// sync activity is then finished, so going back does not return to it.
			Intent intent = new Intent(this.activity, LoginActivity.class);
			this.activity.startActivity(intent);
			this.activity.finish();
			break;
		}
	}
}
