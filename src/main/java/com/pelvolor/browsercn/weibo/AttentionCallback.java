/*
 * Reports the outcome of a follow request to the user screen's handler. Success sends code 1 and
 * failure sends code 2, which UserMessageHandler turns into the follow button state and a toast.
 */
package com.pelvolor.browsercn.weibo;

import android.os.Message;

import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.util.Logger;

final class AttentionCallback extends JsonResponseHandler {
    final WeiboUserActivity activity;

    AttentionCallback(WeiboUserActivity weibouseractivity) {
        activity = weibouseractivity;
    }

    @Override
	public final void onError(Exception exception) {
    	Message msg = new Message();
    	msg.what = 2;
    	activity.handler.sendMessage(msg);
    	Logger.error("WeiboUserActivity", exception.getMessage());
    }

    /**
     * The response body is not read, so any completed request counts as a successful follow.
     */
    @Override
	public final void onComplete(String s) {
    	Message msg = new Message();
    	msg.what = 1;
    	activity.handler.sendMessage(msg);
    }
}
