/*
 * Registration screen. It validates email, name, password and an optional mobile number, and when
 * the name equals the password it asks for confirmation in an alert first. showProgressDialog
 * shows a spinner and posts RegisterRunnable after two seconds; that runnable sends a
 * SignupRequest whose RegisterCallback reports back to RegisterHandler. The header's left button,
 * and Back in the guide flow, return to LoginActivity, while the right button submits. The pending
 * request sits in a static field shared with the runnable and callback.
 */
package com.pelvolor.browsercommon.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.BrowserConfig;
import com.pelvolor.browsercommon.ui.BaseActivity;
import com.pelvolor.browsercommon.ui.HeaderBar;
import com.pelvolor.browsercommon.util.ValidationPatterns;
import com.pelvolor.cloud.SignupRequest;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Only one signup request is tracked: RegisterRunnable cancels and replaces it, and
     * RegisterCallback clears it.
     */
    static SignupRequest registerRequest;
    
    EditText emailEdit;
    EditText passwordEdit;
    EditText nameEdit;
    EditText mobileEdit;    
    private LinearLayout orLayout;
    
    /**
     * 当前页显示的 ProgressDialog
     */
    private ProgressDialog progressDialog;
    
    private boolean guide = false;
    
    boolean bookmarks = false;//用来标记是否是和同步书签相关的操作, true为是

    /**
     * Built at construction, so it binds to that thread's looper; RegisterCallback sends codes 0,
     * 1, 3 and 100 here.
     */
    Handler handler = new RegisterHandler(this);
    /**
     * Reused for every submission and posted with a delay by showProgressDialog.
     */
    private Runnable registerRunnable = new RegisterRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.register);
        
        emailEdit = (EditText) findViewById(R.id.regist_email_edit);
        passwordEdit = (EditText) findViewById(R.id.regist_pw_edit);
        nameEdit = (EditText) findViewById(R.id.regist_name_edit);
        mobileEdit = (EditText) findViewById(R.id.regist_mobile_edit);
        
        // Long press is disabled on the password field, as on the login screen.
        passwordEdit.setLongClickable(false);
        Button registerWeibo = (Button)this.findViewById(R.id.register_weibo);
        orLayout = (LinearLayout) findViewById(R.id.layout_register_or);
        HeaderBar headerBar = (HeaderBar)findViewById(R.id.header_bar);
        headerBar.setLeftClickListener(this);
        headerBar.setRightClickListener(this);
        // Without Weibo the button and divider keep their layout defaults and get no listener.
        if(BrowserConfig.weiboEnabled){
            orLayout.setVisibility(View.VISIBLE);
            registerWeibo.setVisibility(View.VISIBLE);
            registerWeibo.setOnClickListener(this);
        }
        
        // Missing extras leave bookmarks and guide false; unlike the login screen, this screen
        // does not change the header buttons' visibility.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bookmarks = bundle.getBoolean("bookmarks", false);
            guide = bundle.getBoolean("guide", false);
        }
    }

    

    public void onClick(View v) {
        Intent i = new Intent();
        switch (v.getId()) {
            case R.id.btn_left:
                //返回登录页面
                i.setClass(this, LoginActivity.class);
                // Only guide is passed back; bookmarks is not included, so the reopened login
                // screen starts with it false.
                i.putExtra("guide", guide);
                startActivity(i);
                finish();
                break;
            case R.id.btn_right:
                //注册
                String email = emailEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                String name = nameEdit.getText().toString().trim();
                String mobile = mobileEdit.getText().toString().trim();                
                // Checks stop at the first failure, in this order: email empty, email format, name
                // empty, password shorter than six characters, mobile format. For example, a
                // five-character password such as abc12 is rejected.
                boolean cansubmit = true;
                if (email.length() == 0) {
                    cansubmit = false;
                    emailEdit.setError(getText(R.string.register_emial_empty));
                    emailEdit.requestFocus();
                } else if (!ValidationPatterns.EMAIL.matcher(email).matches()) {
                    cansubmit = false;                    
                    emailEdit.setError(getText(R.string.register_email_format));
                    emailEdit.requestFocus();
                } else if (name.length() == 0) {
                    cansubmit = false;
                    nameEdit.setError(getText(R.string.register_name_empty));
                    nameEdit.requestFocus();
                } else if (password.length() < 6) {
                    cansubmit = false;
                    passwordEdit.setError(getText(R.string.register_pw_fail));
                    passwordEdit.requestFocus();
                } else if ((mobile == null || mobile.length() != 0)
                        && !ValidationPatterns.MOBILE.matcher(mobile).matches()) {
                    // Reached only for a non-empty mobile that fails the MOBILE pattern; an empty
                    // mobile skips the check, so the field is optional.
                    cansubmit = false;
                    mobileEdit.setError(getText(R.string.register_mobile_format));
                    mobileEdit.requestFocus();
                }
                
                if (cansubmit) {
                    // Name and password are read again from the fields for the equality check.
                    // When they match, the alert's OK is handled by RegisterAlertListener, and
                    // Cancel only closes the dialog without submitting.
                    String nameFromView=nameEdit.getText().toString().trim();
                    String passwordFromView=passwordEdit.getText().toString().trim();
                    if(nameFromView.equals(passwordFromView)){
                        new  AlertDialog.Builder(this).setMessage(R.string.register_alert)
                        .setPositiveButton(R.string.ok,new RegisterAlertListener(this))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                    }else{                        
                        showProgressDialog();
                    }
                }
                break;
            case R.id.register_weibo://新浪微博授权
                // Hands Weibo authorisation to the application object with from set to 0, plus
                // guide and isns; the bookmarks flag is not included.
                Bundle bundle = new Bundle();
                bundle.putBoolean("guide", guide);
                bundle.putInt("from", 0);
                bundle.putBoolean("isns", true);
                ((BrowserApp)BrowserApp.app).onBundleReceived(this,bundle);
                finish();
                break;
            default:
                break;
        }
    }
    
    /**
     * 显示progressDialog
     */
    public final void showProgressDialog() {        
        
        // 显示 progressDialog
        progressDialog  = new ProgressDialog(this);
        // A fresh spinner is built on each call; being non-cancelable, it stays until
        // RegisterCallback hides it.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getText(R.string.is_registered));
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        
        // RegisterRunnable reads the fields when it runs two seconds later, so edits made during
        // the delay are what gets sent.
        handler.postDelayed(registerRunnable, 2000);
    }
    
    /**
     * 关闭进度对话框
     */
    public final void hideProgressDialog() {        
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In the guide flow Back reopens the login screen with guide set and consumes the key;
        // otherwise the default handling applies.
        if(guide && keyCode == KeyEvent.KEYCODE_BACK ){
            Intent intent = new Intent(this,LoginActivity.class);
            intent.putExtra("guide", guide);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    

}
