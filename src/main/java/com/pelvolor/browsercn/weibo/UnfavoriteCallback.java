/*
 * Records the remove-from-favorites result in isFavorited, false on success and true on error. It
 * then runs the matching runnable on the UI thread to report it.
 */
package com.pelvolor.browsercn.weibo;

import com.pelvolor.browsercommon.net.JsonResponseHandler;

final class UnfavoriteCallback extends JsonResponseHandler
{
    final WeiboDetailActivity activity;

    UnfavoriteCallback(WeiboDetailActivity weibodetailactivity)
    {
        activity = weibodetailactivity;
    }

    public final void onError(Exception exception)
    {
        activity.isFavorited = true;
        activity.runOnUiThread(new UnfavoriteFailRunnable(this));
    }

    public final void onComplete(String s)
    {
        activity.isFavorited = false;
        activity.runOnUiThread(new UnfavoriteSuccessRunnable(this));
    }
}
