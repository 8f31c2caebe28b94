/*
 * Receives the outcome of the login request, clears the shared static request, hides the spinner
 * and forwards a message code to the activity's handler: 3 for a failure, 0 for result 200, and 1
 * for 201 or any other result.
 */
package com.pelvolor.browsercommon.user;

import android.os.Message;

import com.pelvolor.cloud.BaseRequest;
import com.pelvolor.cloud.LoginResponse;
import com.pelvolor.cloud.RequestListener;

/**
 * 登录请求的回调
 */
final class LoginCallback implements RequestListener {

    final LoginActivity activity;

    LoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure() {
        // Cleared first so the next LoginRunnable finds nothing to cancel.
        LoginActivity.loginRequest = null;
        activity.hideProgressDialog();
        Message msg = new Message();
        msg.what = 3;
        activity.handler.sendMessage(msg);
    }

    @Override
    public final void onSuccess(BaseRequest request) {
        LoginActivity.loginRequest = null;
        // The response is built from the finished request and cast to LoginResponse.
        LoginResponse response = (LoginResponse) request.newResponse();
        Message msg = new Message();
        activity.hideProgressDialog();
        switch (response.getResult()) {
            case 200: // 成功
                msg.what = 0;
                activity.handler.sendMessage(msg);
                break;
            case 201: // 失败
                msg.what = 1;
                activity.handler.sendMessage(msg);
                break;
            default:
                msg.what = 1;
                activity.handler.sendMessage(msg);
                break;
        }

    }

}
