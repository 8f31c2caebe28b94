/*
 * Records the favorite request's result in isFavorited, true on success and false on error. It
 * then shows the matching toast on the UI thread through runOnUiThread.
 */
package com.pelvolor.browsercn.weibo;

import com.pelvolor.browsercommon.net.JsonResponseHandler;

final class FavoriteCallback extends JsonResponseHandler {
    final WeiboDetailActivity activity;

    FavoriteCallback(WeiboDetailActivity weibodetailactivity) {
        activity = weibodetailactivity;
    }

    @Override
	public final void onError(Exception exception) {
        activity.isFavorited = false;
        activity.runOnUiThread(new FavoriteFailRunnable(this));
    }

    @Override
	public final void onComplete(String s) {
        activity.isFavorited = true;
        activity.runOnUiThread(new FavoriteSuccessRunnable(this));
    }
}
