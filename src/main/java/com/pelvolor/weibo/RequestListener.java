package com.pelvolor.weibo;

/**
 * Result of one API call, delivered on the thread that made it: the response body, or the error.
 */
public interface RequestListener {

	void onComplete(String response);

	void onError(AuthException exception);
}
