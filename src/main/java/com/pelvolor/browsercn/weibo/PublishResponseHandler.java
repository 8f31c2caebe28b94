/*
 * When a publish request from the attention screen completes, shows the share-success toast on the
 * UI thread. Errors are not overridden here.
 */
package com.pelvolor.browsercn.weibo;

import com.pelvolor.browsercommon.net.JsonResponseHandler;

final class PublishResponseHandler extends JsonResponseHandler
{
    final WeiboAttentionActivity activity;

    PublishResponseHandler(WeiboAttentionActivity weiboattentionactivity)
    {
        activity = weiboattentionactivity;
    }

    public final void onComplete(String s)
    {
        activity.runOnUiThread(new PublishSuccessRunnable(this));
    }
}
