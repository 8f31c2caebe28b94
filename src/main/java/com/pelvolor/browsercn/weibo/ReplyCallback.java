/*
 * Handles the result of sending a reply. Success sends code 1 to the comments handler, hides the
 * keyboard and closes the screen. Failure sends code 3, logs the message and leaves the screen
 * open.
 */
package com.pelvolor.browsercn.weibo;

import android.os.Message;

import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.util.Logger;

final class ReplyCallback extends JsonResponseHandler {
    final WeiboCommentsActivity activity;

    ReplyCallback(WeiboCommentsActivity weibocommentsactivity) {
        activity = weibocommentsactivity;
    }

    @Override
	public final void onError(Exception exception) {
    	Message msg = new Message();
    	msg.what = 3;
    	activity.handler.sendMessage(msg);
    	Logger.error("WeiboCommentsActivity", exception.getMessage());
    }

    @Override
	public final void onComplete(String s) {
    	Message msg = new Message();
    	msg.what = 1;
    	activity.handler.sendMessage(msg);
    	activity.hideKeyboard();
    	activity.finish();
    }
}
