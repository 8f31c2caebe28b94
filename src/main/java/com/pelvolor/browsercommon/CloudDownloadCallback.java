/*
 * Handles the reply to a cloud bookmark download. On a 200 result it saves the returned bookmarks
 * locally through BookmarkFolderDao.saveBookmarks and reports the outcome to the activity's
 * handler: 3 if the save returns true, 4 if it returns false. Result 201 sends 6, 400 sends 8, and
 * a request failure sends 0.
 */
package com.pelvolor.browsercommon;

import android.os.Message;

import com.pelvolor.browsercommon.bookmark.BookmarkFolderDao;
import com.pelvolor.cloud.BaseRequest;
import com.pelvolor.cloud.GetBookmarkResponse;
import com.pelvolor.cloud.RequestListener;

// 下载云书签的回调
final class CloudDownloadCallback implements RequestListener {
	final SyncBookmarkActivity activity;
	CloudDownloadCallback(SyncBookmarkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure() {
		Message localMessage = new Message();
		localMessage.what = 0;
		this.activity.handler.sendMessage(localMessage);
	}

	@Override
	public void onSuccess(BaseRequest paramBaseRequest) {
		Message localMessage = new Message();
		GetBookmarkResponse localGetBookmarkResponse = (GetBookmarkResponse) paramBaseRequest
				.newResponse();
		// Other result codes send no message.
		switch (localGetBookmarkResponse.getResult()) {
		case 200:
			if (BookmarkFolderDao.saveBookmarks(
					activity,
					localGetBookmarkResponse.getBookmarks())) {
				localMessage.what = 3;
				this.activity.handler.sendMessage(localMessage);
			} else {
				localMessage.what = 4;
				this.activity.handler.sendMessage(localMessage);
			}
			break;
		case 201:
			localMessage.what = 6;
			this.activity.handler.sendMessage(localMessage);
			break;
		case 400:
			localMessage.what = 8;
			this.activity.handler.sendMessage(localMessage);
			break;
		}
	}
}
