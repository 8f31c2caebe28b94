/*
 * Sends the login request: it cancels any request still stored in LoginActivity's static field,
 * builds a new LoginRequest from the trimmed email and password as they read at run time, attaches
 * a LoginCallback and sends it.
 */
package com.pelvolor.browsercommon.user;

import com.pelvolor.cloud.LoginRequest;

final class LoginRunnable implements Runnable {

    final LoginActivity activity;

    LoginRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (LoginActivity.loginRequest != null) {
            LoginActivity.loginRequest.cancel();
        }

        LoginActivity.loginRequest = new LoginRequest(activity.getApplicationContext(),
                activity.emailEdit.getText().toString().trim(),
                activity.passwordEdit.getText().toString().trim());
        LoginActivity.loginRequest.setListener(new LoginCallback(activity));
        LoginActivity.loginRequest.send();

    }
};
