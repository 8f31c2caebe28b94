/*
 * Main-thread handler for the comments screen that turns result codes into toasts. Code 1 is
 * comment success, 2 is repost success, 3 is comment failure and 4 is repost failure.
 * CommentCallback, ReplyCallback and RepostCallback send these codes.
 */
package com.pelvolor.browsercn.weibo;

import android.os.Handler;
import android.os.Message;

import com.pelvolor.browsercn.R;

final class CommentsHandler extends Handler {
    final WeiboCommentsActivity activity;

    CommentsHandler(WeiboCommentsActivity weibocommentsactivity) {
        activity = weibocommentsactivity;
    }

    /**
     * Because dispatchMessage is overridden, the dialog is dismissed before every message, including codes
     * outside 1–4.
     */
    @Override
	public final void dispatchMessage(Message message) {
    	WeiboCommentsActivity.dismissProgressDialog(activity);
        switch (message.what) {
            case 1:
            	activity.showToastById(R.string.weibo_comments_sucess);
                break;
            case 2:
            	activity.showToastById(R.string.weibo_repost_sucess);
                break;
            case 3:
            	activity.showToastById(R.string.weibo_comments_fail);
                break;
            case 4:
                activity.showToastById(R.string.weibo_repost_fail);
                break;
        }
        // Passing the message on to the base class keeps normal Handler dispatch, so posted
        // Runnables and handleMessage still run after the toast step.
        super.dispatchMessage(message);
    }
}
