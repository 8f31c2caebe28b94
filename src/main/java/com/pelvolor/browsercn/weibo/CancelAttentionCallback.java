/*
 * Reports the outcome of an unfollow request to the user screen's handler. Success sends code 3
 * and failure sends code 4. The response body is not read, and the failure path also logs the
 * exception's message.
 */
package com.pelvolor.browsercn.weibo;

import android.os.Message;

import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.util.Logger;

final class CancelAttentionCallback extends JsonResponseHandler {
    final WeiboUserActivity activity;

    CancelAttentionCallback(WeiboUserActivity weibouseractivity) {
        activity = weibouseractivity;
    }

    @Override
	public final void onError(Exception exception) {
    	Message msg = new Message();
    	msg.what = 4;
    	activity.handler.sendMessage(msg);
    	Logger.error("WeiboUserActivity", exception.getMessage());
    }

    @Override
	public final void onComplete(String s) {
    	Message msg = new Message();
    	msg.what = 3;
    	activity.handler.sendMessage(msg);
    }
}
