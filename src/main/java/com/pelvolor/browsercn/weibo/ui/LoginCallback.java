/*
 * Handles the outcome of the login page for a WeiboLoginDialog. On completion it copies the token
 * and expiry from the redirect bundle into the dialog's session. Only if that session then counts
 * as valid does it persist the token, record the account as an SNS contact and post the success
 * callback before closing the dialog. A cancel only closes the dialog. Web errors and auth errors
 * show their message as a long toast and leave the dialog open.
 */
package com.pelvolor.browsercn.weibo.ui;

import android.os.Bundle;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.pelvolor.weibo.AccessToken;
import com.pelvolor.weibo.AuthException;
import com.pelvolor.weibo.AuthListener;
import com.pelvolor.weibo.WebAuthError;
import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.bookmark.SnsContactDao;
import com.pelvolor.browsercommon.user.UserManager;

final class LoginCallback implements AuthListener {
	final WeiboLoginDialog dialog;

	LoginCallback(WeiboLoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onCancel() {
		this.dialog.dismissProgress();
		this.dialog.dismiss();
	}

	@Override
	public final void onComplete(Bundle bundle) {
		CookieSyncManager.getInstance().sync();
		// When no session is stored, a fresh one is created so the setters below have a target.
		if (this.dialog.session == null) {
			this.dialog.session = new AccessToken();
		}
		this.dialog.session.setAccessToken(bundle.getString("access_token"));
		this.dialog.session.setExpiresIn(bundle.getString("expires_in"));
		if (this.dialog.isSessionValid()) {
			this.dialog.tokenStore.saveAccessToken(this.dialog.session);
			SnsContactDao.saveSnsUser(dialog.getContext(), bundle.getString("uid"), "", "sina", 1, bundle.getString("access_token"), bundle.getString("expires_in"));
			// Only a dialog opened with the isns flag also updates the shared user and logs it in.
			if (dialog.isNs) {
				UserManager userManager = UserManager.getExistingInstance();
				userManager.updateUser(bundle.getString("uid"), "sina", false, false);
				userManager.login();
			}
			Toast.makeText(this.dialog.getContext(), R.string.login_sucess, Toast.LENGTH_LONG)
					.show();
			dialog.handler.post(new LoginSuccessRunnable(this));
			this.dialog.dismissProgress();
			this.dialog.dismiss();
		} else {
			Toast.makeText(this.dialog.getContext(), R.string.login_fail,
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public final void onWebError(WebAuthError weiboDialogError) {
		Toast.makeText(this.dialog.getContext(), weiboDialogError.getMessage(),
				Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onAuthException(AuthException weiboException) {
		Toast.makeText(this.dialog.getContext(), weiboException.getMessage(),
				Toast.LENGTH_LONG).show();
	}
}
