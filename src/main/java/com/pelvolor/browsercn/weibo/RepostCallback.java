/*
 * Handles a repost result from the comments screen. Failure sends code 4 and logs the message.
 * Success sends code 2, hides the keyboard and closes the screen, except in comment mode with the
 * forward box checked.
 */
package com.pelvolor.browsercn.weibo;

import android.os.Message;

import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.util.Logger;

final class RepostCallback extends JsonResponseHandler {
    final WeiboCommentsActivity activity;

    RepostCallback(WeiboCommentsActivity weibocommentsactivity) {
        activity = weibocommentsactivity;
    }

    @Override
	public final void onError(Exception exception) {
    	Message msg = new Message();
    	msg.what = 4;
    	activity.handler.sendMessage(msg);
    	Logger.error("WeiboCommentsActivity", exception.getMessage());
    }

    @Override
	public final void onComplete(String s) {
    	Message msg = new Message();
    	// In that case only the progress dialog is dismissed and no message is sent, so no toast
    	// shows and the screen stays open.
    	if (activity.isComment && activity.forwardCheckBox.isChecked())
        	WeiboCommentsActivity.dismissProgressDialog(activity);
        else {
	    	msg.what = 2;
	    	activity.handler.sendMessage(msg);
	    	activity.hideKeyboard();
	    	activity.finish();
        }
    }
}
