/*
 * Runs on the looper the activity created it on and turns LoginCallback's codes into UI work. On 0
 * it records the typed email through UserManager with third argument true, hides the keyboard,
 * shows a toast and finishes, opening the bookmark sync screen first when the bookmarks flag is
 * set. On 1 it records the email with third argument false and shows a toast. On 3 it only shows a
 * toast, and any other code does nothing.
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
 * 处理登录结果消息
 *
 */
final class LoginHandler extends Handler{
    
    final LoginActivity activity;
    
    LoginHandler(LoginActivity activity){
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0 : // 登录成功
                // The email is read again from the field, so it is the text present when the reply
                // arrives.
                UserManager.getExistingInstance().updateUser(activity.emailEdit.getText().toString().trim(),"", true,false);
                InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im != null && im.isActive()) {
                    im.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                Toast.makeText(activity.getApplicationContext(), 
                        activity.getText(R.string.login_sucess), Toast.LENGTH_SHORT).show();
                
                //登录成功后跳转
                if(activity.bookmarks){
                //同步书签操作登录成功后，打开同步书签页面
                    activity.startActivity(new Intent(activity, SyncBookmarkActivity.class));
                }
                // finish runs after startActivity, so the sync screen takes the login screen's
                // place.
                activity.finish();
                break;
                
            case 1: // 登录失败
                UserManager.getExistingInstance().updateUser(activity.emailEdit.getText().toString().trim(), "",false,false);
                Toast.makeText(activity.getApplicationContext(), activity.getText(R.string.login_fail), 
                        Toast.LENGTH_SHORT).show();
                break;
                
            case 3 : // 网络错误
                Toast.makeText(activity.getApplicationContext(), 
                        activity.getText(R.string.network_wrong), Toast.LENGTH_SHORT).show();
                break;
        }
        
    }
}
