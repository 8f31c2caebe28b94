/*
 * Delivers login success to the dialog's callback at most once: it calls onSuccess with an empty
 * string and then clears the callback.
 */
package com.pelvolor.browsercn.weibo.ui;

final class LoginSuccessRunnable implements Runnable {
	final LoginCallback callbackHolder;

	LoginSuccessRunnable(LoginCallback holder) {
		this.callbackHolder = holder;
	}

	@Override
	public final void run() {
		if (this.callbackHolder.dialog.loginCallback != null) {
			this.callbackHolder.dialog.loginCallback.onSuccess("");
			this.callbackHolder.dialog.loginCallback = null;
		}
	}
}
