/*
 * Turns the reply to a cloud bookmark info request into a message code sent to the activity's
 * handler, which updates the UI on that handler's thread. A request failure sends 7. A result of
 * 201 sends 6, 200 sends 5 with the count, update time and owner name in a Bundle, and 400 sends
 * 8.
 */
package com.pelvolor.browsercommon;

import android.os.Bundle;
import android.os.Message;

import com.pelvolor.cloud.BaseRequest;
import com.pelvolor.cloud.GetBookmarkInfoResponse;
import com.pelvolor.cloud.RequestListener;

final class CloudBookmarkQueryCallback implements RequestListener {
	final SyncBookmarkActivity activity;
	CloudBookmarkQueryCallback(SyncBookmarkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure() {
		Message msg = new Message();
		msg.what = 7;
		this.activity.handler.sendMessage(msg);
	}

	@Override
	public void onSuccess(BaseRequest paramBaseRequest) {
		Message msg = new Message();
		GetBookmarkInfoResponse localGetBookmarkInfoResponse = (GetBookmarkInfoResponse) paramBaseRequest
				.newResponse();
		// Any other result code matches no case, so no message is sent at all.
		switch (localGetBookmarkInfoResponse.getResult()) {
		case 201:
			msg.what = 6;
			this.activity.handler.sendMessage(msg);
			break;
		case 200:
			msg.what = 5;
			Bundle localBundle = new Bundle();
			localBundle.putInt("cloud_bookmark_count",
					localGetBookmarkInfoResponse.getItemNumber());
			localBundle.putLong("cloud_bookmark_time",
					localGetBookmarkInfoResponse.getUpdateTime());
			localBundle.putString("cloud_bookmark_possessor",
					localGetBookmarkInfoResponse.getUserName());
			msg.setData(localBundle);
			this.activity.handler.sendMessage(msg);
			break;
		case 400:
			msg.what = 8;
			this.activity.handler.sendMessage(msg);
			break;
		}
	}
}
