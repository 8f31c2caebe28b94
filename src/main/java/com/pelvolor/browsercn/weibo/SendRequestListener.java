package com.pelvolor.browsercn.weibo;

import com.pelvolor.browsercommon.sns.JsonResponseHandler;
import com.pelvolor.browsercommon.util.Logger;

/**
 * Reports the send result to WeiboSendActivity.access$200: false on error, true on completion. The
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
		WeiboSendActivity.access$200(this.activity, false);
	}

	@Override
	public final void onComplete(String paramString) {
		Logger.info("weibo", paramString);
		WeiboSendActivity.access$200(this.activity, true);
	}
}
