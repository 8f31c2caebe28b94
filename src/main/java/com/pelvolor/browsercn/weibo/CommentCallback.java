/*
 * Handles the result of posting a comment. Success sends code 1 to the comments screen's handler,
 * hides the keyboard and closes the screen. Failure sends code 3, logs the message and leaves the
 * screen open for another try.
 */
package com.pelvolor.browsercn.weibo;

import android.os.Message;

import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.util.Logger;

final class CommentCallback extends JsonResponseHandler {
    final WeiboCommentsActivity activity;

    CommentCallback(WeiboCommentsActivity weibocommentsactivity) {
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
