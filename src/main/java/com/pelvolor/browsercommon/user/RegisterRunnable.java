/*
 * Sends a signup request built from the trimmed email, password, name and mobile as they read when
 * it runs, cancelling and replacing any earlier request held in RegisterActivity's static field. A
 * RegisterCallback is attached before send so the result reaches the activity.
 */
package com.pelvolor.browsercommon.user;

import com.pelvolor.cloud.SignupRequest;

final class RegisterRunnable implements Runnable {
    
    final RegisterActivity activity;
    
    RegisterRunnable(RegisterActivity activity){
        this.activity = activity;
    }

    @Override
    public final void run() {
        // 取消上一次的注册请求
        if(RegisterActivity.registerRequest != null) {
            RegisterActivity.registerRequest.cancel();
        }
        
        // An empty mobile string is passed on unchanged, since the form treats that field as
        // optional.
        RegisterActivity.registerRequest = new SignupRequest(activity.getApplicationContext(), 
                activity.emailEdit.getText().toString().trim(),
                activity.passwordEdit.getText().toString().trim(),
                activity.nameEdit.getText().toString().trim(),
                activity.mobileEdit.getText().toString().trim());
        RegisterActivity.registerRequest.setListener(new RegisterCallback(activity));
        RegisterActivity.registerRequest.send();
    }
    
};
