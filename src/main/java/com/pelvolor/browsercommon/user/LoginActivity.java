/*
 * Presents the sign-in screen. It checks the typed email and password, shows a non-cancelable
 * spinner, and two seconds later posts LoginRunnable. That runnable sends a LoginRequest, and
 * LoginCallback turns the server reply into a message code that LoginHandler handles on the
 * activity's thread. The same screen also routes to registration, the password-change page or
 * Weibo authorisation, passing its guide and bookmarks flags on. The pending request sits in a
 * static field shared with the runnable and callback, so only one request is tracked at a time.
 */
package com.pelvolor.browsercommon.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.BrowserConfig;
import com.pelvolor.browsercommon.ui.BaseActivity;
import com.pelvolor.browsercommon.ui.HeaderBar;
import com.pelvolor.browsercommon.util.ValidationPatterns;
import com.pelvolor.cloud.LoginRequest;

/**
 * 用户登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{    
    
    /**
     * Shared across instances: LoginRunnable cancels whatever is stored here before replacing it,
     * and LoginCallback sets it back to null when a result arrives.
     */
    static LoginRequest loginRequest;
    
    EditText emailEdit;
    EditText passwordEdit;
    
    boolean bookmarks = false;//用来标记是否是和同步书签相关的操作, true为是
    
    /**
     * Created during construction, so the handler binds to the looper of the thread building the
     * activity; LoginCallback sends codes 0, 1 or 3 here so the UI reacts on that thread.
     */
    Handler handler = new LoginHandler(this);     
    private LinearLayout orLayout;
    /**
     * Read from the launching intent; it decides which header button is shown and is passed on to
     * the register and forgotten-password screens.
     */
    private boolean guide = false;
    /**
     * 当前页显示的 ProgressDialog
     */
    private ProgressDialog progressDialog;
    
    /**
     * One instance is reused for every login tap and is posted through handler after a delay.
     */
    private Runnable loginRunnable = new LoginRunnable(this);
    
    /**
     * 关闭进度对话框
     */
    public final void hideProgressDialog() {        
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is built up front but only the branches that open another activity use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btnregister:
                // 注册
                intent.setClass(this, RegisterActivity.class);
                intent.putExtra("guide", guide);
                intent.putExtra("bookmarks", bookmarks);
                startActivity(intent);
                // The login screen finishes after opening registration, so it is not left
                // underneath it.
                finish();
                break;
            case R.id.btnLogin:
                //登录
                String email = emailEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                // Checks run in order and stop at the first failure, which gets the error text and
                // focus; for example, an empty email reports only that, even when the password is
                // empty too. The password is only checked for being non-empty.
                boolean cansubmit = true;
                if (email.length() == 0) {                    
                    cansubmit = false;
                    emailEdit.setError(getText(R.string.login_email_empty));
                    emailEdit.requestFocus();
                } else if (!ValidationPatterns.EMAIL.matcher(email).matches()) {
                    cansubmit = false;
                    emailEdit.setError(getText(R.string.login_email_format));
                    emailEdit.requestFocus();
                } else if (password.length() == 0) {
                    cansubmit = false;
                    passwordEdit.setError(getText(R.string.login_pw_empty));
                    passwordEdit.requestFocus();                    
                }
                
                if (cansubmit) {                   
                    // 显示 progressDialog
                    progressDialog  = new ProgressDialog(this);                    
                    progressDialog.setProgressStyle(
                            ProgressDialog.STYLE_SPINNER);
                    // Not cancelable, so the spinner stays until LoginCallback hides it.
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage(getText(R.string.logining));
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    // The request goes out two seconds later. Tapping again before then posts the
                    // runnable a second time, and the later run cancels the request stored by the
                    // earlier one.
                    handler.postDelayed(loginRunnable, 2000);
                } 
                break;     
            case R.id.forget_password://忘记密码
                intent.setClass(this, UpdatePsdActivity.class);
                intent.putExtra("guide", guide);
                startActivity(intent);
                finish();
                break;
            case R.id.login_weibo://新浪微博授权
                // Hands the Weibo choice to the application object; from is 1 here against 0 on
                // the registration screen, and isns is set true.
                Bundle bundle = new Bundle();
                bundle.putBoolean("guide", guide);
                bundle.putBoolean("bookmarks", bookmarks);
                bundle.putInt("from", 1);
                bundle.putBoolean("isns", true);
                ((BrowserApp)BrowserApp.app).onBundleReceived(this,bundle);
                finish();
                break;
            case R.id.btn_left:
            case R.id.btn_right:
                // Both header buttons close the screen, first hiding the soft keyboard if it is
                // active for the focused view.
                View currentFocus = getCurrentFocus();
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im != null && im.isActive(currentFocus)) {
                    im.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        HeaderBar headerBar = (HeaderBar)findViewById(R.id.header_bar);
        headerBar.setRightClickListener(this);
        headerBar.setLeftClickListener(this);
        // 注册
        Button registerButton = (Button)this.findViewById(R.id.btnregister);
        registerButton.setOnClickListener(this);
        // 登录
        Button loginButton = (Button)this.findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(this);
        // 忘记密码
        Button forget_psw_button = (Button)this.findViewById(R.id.forget_password);
        forget_psw_button.setOnClickListener(this);
        
        
        emailEdit = (EditText)this.findViewById(R.id.login_email_edit);
        passwordEdit = (EditText)this.findViewById(R.id.login_pw_edit);
        orLayout = (LinearLayout) findViewById(R.id.layout_or);
        // Long press is disabled on the password field.
        passwordEdit.setLongClickable(false);
        // The Weibo button and its divider keep their layout defaults unless Weibo is enabled, and
        // only then does the button get a click listener.
        if(BrowserConfig.weiboEnabled){
            Button loginWeibo = (Button)this.findViewById(R.id.login_weibo);
            loginWeibo.setOnClickListener(this);
            loginWeibo.setVisibility(View.VISIBLE);
            orLayout.setVisibility(View.VISIBLE);
        }
        
        // Missing extras leave both flags false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bookmarks = bundle.getBoolean("bookmarks", false);
            guide = bundle.getBoolean("guide", false);
        }
        
        // In the guide flow only the right header button shows, otherwise only the left one; both
        // lead to the same branch of onClick.
        headerBar.setRightVisibility(guide?View.VISIBLE:View.GONE);
        headerBar.setLeftVisibility(guide?View.GONE:View.VISIBLE);
    }
 

    
}
