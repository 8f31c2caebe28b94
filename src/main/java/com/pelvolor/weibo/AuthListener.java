package com.pelvolor.weibo;

import android.os.Bundle;

/**
 * Result of the authorize page: the redirect's parameters, a cancel, a page load error, or an
 * error the redirect carried.
 */
public interface AuthListener {

	void onComplete(Bundle values);

	void onCancel();

	void onWebError(WebAuthError error);

	void onAuthException(AuthException exception);
}
