/*
 * Shows the outcome of registration on the activity's thread. Code 0 hides the keyboard, records
 * the email through UserManager with third argument true, shows a toast, opens bookmark sync when
 * the bookmarks flag is set and finishes. Code 3 reports a network error, 1 asks the user to check
 * the details, and 100 says the user already exists. Unlike the login handler, failures do not
 * touch UserManager.
 */
package com.pelvolor.browsercommon.user;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.SyncBookmarkActivity;

/**
 * 处理注册结果消息
 *
 */
final class RegisterHandler extends Handler {
    
    final RegisterActivity activity;
    
    RegisterHandler(RegisterActivity activity){         
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 3: // 网络错误
                Toast.makeText(activity.getApplicationContext(), 
                        activity.getText(R.string.register_network_wrong), Toast.LENGTH_SHORT).show();                
                break;
            case 0: // 注册成功
                InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im != null && im.isActive()) {
                    im.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // The email is read from the field when the reply arrives, which is the text
                // RegisterRunnable sent unless it was edited while waiting.
                UserManager.getExistingInstance().updateUser(activity.emailEdit.getText().toString().trim(),"", true,false);
                
                Toast.makeText(activity.getApplicationContext(), 
                            activity.getText(R.string.register_sucess), Toast.LENGTH_SHORT).show();
                if(activity.bookmarks){
                    activity.startActivity(new Intent(activity, SyncBookmarkActivity.class));
                }
                activity.finish();
                break;
            case 1: // 注册失败
                Toast.makeText(activity.getApplicationContext(),
                        activity.getText(R.string.register_check_info), Toast.LENGTH_SHORT).show();                
                break;    
            case 100: // 用户已存在
                Toast.makeText(activity.getApplicationContext(),
                        activity.getText(R.string.user_already_exists), Toast.LENGTH_SHORT).show();
        }
        // Every code, including unknown ones, also passes to the base Handler.
        super.handleMessage(msg);
    }

}
