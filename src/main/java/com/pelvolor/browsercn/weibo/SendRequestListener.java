package com.pelvolor.browsercn.weibo;

import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.util.Logger;

/**
 * Reports the send result to WeiboSendActivity.onSendFinished: false on error, true on completion. The
 * response body is logged at info level.
 */
final class SendRequestListener extends JsonResponseHandler {
	final WeiboSendActivity activity;

	SendRequestListener(WeiboSendActivity paramWeiboSendActivity) {
		this.activity = paramWeiboSendActivity;
	}

	@Override
	public final void onError(Exception paramException) {
		Logger.debug("weibo", "mRequestListener", paramException);
		this.activity.onSendFinished(false);
	}

	@Override
	public final void onComplete(String paramString) {
		Logger.info("weibo", paramString);
		this.activity.onSendFinished(true);
	}
}
