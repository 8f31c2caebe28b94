package com.pelvolor.browsercn.weibo;

import com.pelvolor.browsercommon.weibo.JsonResponseHandler;
import com.pelvolor.browsercommon.util.Logger;

final class ShareRequestHandler extends JsonResponseHandler {
    final WeiboShareActivity activity;

    ShareRequestHandler(WeiboShareActivity weiboshareactivity) {
        activity = weiboshareactivity;
    }

    @Override
	public final void onError(Exception exception) {
    	Logger.error("weibo", "mRequestListener", exception);
        // Both outcomes go through the same call, and only the flag tells failure (false) from
        // success (true).
        WeiboShareActivity.access$000(activity, false);
    }

    @Override
	public final void onComplete(String s) {
        Logger.debug("weibo", s);
        WeiboShareActivity.access$000(activity, true);
    }
}
