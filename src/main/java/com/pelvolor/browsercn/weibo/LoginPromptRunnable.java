/*
 * Opens the Weibo login dialog after an auth error. When the current user came from "sina", it
 * first logs out of the service and sets isns in the dialog's bundle.
 */
package com.pelvolor.browsercn.weibo;

import android.os.Bundle;

import com.pelvolor.browsercn.weibo.ui.WeiboLoginDialog;
import com.pelvolor.browsercommon.user.UserManager;

final class LoginPromptRunnable implements Runnable {
    final SinaRequestWrapper wrapper;

    LoginPromptRunnable(SinaRequestWrapper sinarequestwrapper) {
        wrapper = sinarequestwrapper;
    }

    @Override
	public final void run() {
        Bundle bundle = new Bundle();
        if ("sina".equals(UserManager.getExistingInstance().getUserFrom())) {
            bundle.putBoolean("isns", true);
            wrapper.service.logout(wrapper.context);
        }
        WeiboLoginDialog weibologindialog = new WeiboLoginDialog(wrapper.context, bundle);
        weibologindialog.show();
    }
}
