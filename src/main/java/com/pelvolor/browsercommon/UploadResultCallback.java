/*
 * Turns the reply to a bookmark upload into handler messages for the sync activity. A request
 * failure sends 0, a result of 200 sends 2, 400 sends 8, and any other result sends nothing.
 * Unlike the other request callbacks, this one does not handle 201.
 */
package com.pelvolor.browsercommon;

import android.os.Message;

import com.pelvolor.cloud.BaseRequest;
import com.pelvolor.cloud.RequestListener;
import com.pelvolor.cloud.SetBookmarkResponse;

final class UploadResultCallback implements RequestListener {
	final SyncBookmarkActivity activity;
	UploadResultCallback(SyncBookmarkActivity activity) {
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
		SetBookmarkResponse localSetBookmarkResponse = (SetBookmarkResponse) paramBaseRequest
				.newResponse();
		switch (localSetBookmarkResponse.getResult()) {
		case 200:
			localMessage.what = 2;
			this.activity.handler.sendMessage(localMessage);
			break;
		case 400:
			localMessage.what = 8;
			this.activity.handler.sendMessage(localMessage);
			break;
		}
	}
}
