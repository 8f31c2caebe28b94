/*
 * Passes the share request's outcome to WeiboShareActivity.onShareFinished, true on completion and
 * false on error. It logs the raw response or the exception first.
 */
package com.pelvolor.browsercn.weibo;

import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.util.Logger;

final class ShareRequestHandler extends JsonResponseHandler {
    final WeiboShareActivity activity;

    ShareRequestHandler(WeiboShareActivity weiboshareactivity) {
        activity = weiboshareactivity;
    }

    @Override
	public final void onError(Exception exception) {
    	Logger.error("weibo", "mRequestListener", exception);
        activity.onShareFinished(false);
    }

    @Override
	public final void onComplete(String s) {
        Logger.debug("weibo", s);
        activity.onShareFinished(true);
    }
}
