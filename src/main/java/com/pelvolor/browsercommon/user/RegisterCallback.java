/*
 * Translates the signup result into handler codes after clearing the shared static request and
 * hiding the spinner: 3 on failure, 0 for result 200, 100 for 201 (user already exists), and 1 for
 * anything else.
 */
package com.pelvolor.browsercommon.user;

import android.os.Message;

import com.pelvolor.cloud.BaseRequest;
import com.pelvolor.cloud.RequestListener;
import com.pelvolor.cloud.SignupResponse;

final class RegisterCallback implements RequestListener {
    final RegisterActivity activity;

    RegisterCallback(RegisterActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onFailure() {
        RegisterActivity.registerRequest = null;
        activity.hideProgressDialog();
        Message msg = new Message();
        msg.what = 3;
        activity.handler.sendMessage(msg);
    }

    @Override
    public final void onSuccess(BaseRequest request) {
        // Cleared before anything else so the next RegisterRunnable has nothing to cancel.
        RegisterActivity.registerRequest = null;
        Message msg = new Message();
        SignupResponse response = (SignupResponse)request.newResponse();
        activity.hideProgressDialog();
        switch (response.getResult()) {
            case 200://成功
                msg.what = 0;
                activity.handler.sendMessage(msg);
                break;
            case 201://用户已存在
                msg.what = 100;
                activity.handler.sendMessage(msg);
                break;
            default:
                msg.what = 1;
                activity.handler.sendMessage(msg);
                break;
        }

    }
}
