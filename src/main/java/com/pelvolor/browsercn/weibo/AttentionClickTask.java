/*
 * Starts a follow or unfollow request for the shown user. The choice comes from the screen's
 * isAttention flag, and pendingAction holds the target id that was set when the profile loaded.
 */
package com.pelvolor.browsercn.weibo;

import android.view.View;

import com.pelvolor.browsercommon.net.RequestSender;

final class AttentionClickTask implements Runnable
{
    final WeiboUserActivity activity;

    AttentionClickTask(WeiboUserActivity weibouseractivity)
    {
        activity = weibouseractivity;
    }

    public final void run()
    {
    	// The spinner replaces the follow icon until UserMessageHandler restores the icon on code
    	// 1, 2, 3 or 4.
    	activity.attentionProgressBar.setVisibility(View.VISIBLE);
    	activity.attentionImage.setVisibility(View.GONE);
    	if(!activity.isAttention) {
    		RequestSender.follow(activity, activity.attentionCallback, activity.pendingAction, "");
    	} else {
    		RequestSender.unfollow(activity, activity.cancelAttentionCallback, activity.pendingAction, "");
    	}
    }
}
