/*
 * Shows the password-change page from ServerConfig.changePwdUrl in a WebView with JavaScript on
 * and password and form-data saving off. A title-less loading dialog is prepared in onCreate. Its
 * show and hide methods are package-private so classes in this package can call them, and both log
 * exceptions instead of throwing. The header's left button, and Back in the guide flow, reopen the
 * login screen before this one closes.
 */
package com.pelvolor.browsercommon.user;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.ui.BaseActivity;
import com.pelvolor.browsercommon.ui.HeaderBar;
import com.pelvolor.cloud.ServerConfig;

public class UpdatePsdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 当前页显示的 ProgressDialog
     */
    ProgressDialog progressDialog;
    private boolean guide = false;

    /**
     * 关闭进度对话框
     */
    final void hideProgressDialog() {
        // The checks skip a dialog that is not yet created or already closed; a failure in dismiss
        // is logged under the activity's tag rather than propagated.
        if (progressDialog != null && progressDialog.isShowing()) {
            try{
                progressDialog.dismiss();
            }catch(Exception e){
                Logger.error(tag, "dismissProgressDialog", e);
            }
        }
    }

    /**
     * 显示进度对话框
     */
    final void showProgressDialog() {
        // Does nothing until onCreate has built the dialog, or while it is already visible.
        if (progressDialog != null && !progressDialog.isShowing()) {
            try{
                progressDialog.show();
            }catch(Exception e){
                Logger.error(tag, "showProgressDialog", e);
            }
        }
    }
    

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_update_password);
        HeaderBar headerBar = (HeaderBar)findViewById(R.id.header_bar);
        headerBar.setLeftClickListener(this);
        headerBar.setRightClickListener(this);
        
        WebView webView = (WebView)findViewById(R.id.webview);
        // webViewClient is a field initializer, so it is built with the activity instance and is
        // already set when onCreate runs, even though it is declared further down.
        WebViewClient oWebViewClient = webViewClient;
        webView.setWebViewClient(oWebViewClient);
        
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(ServerConfig.changePwdUrl);
        
        // Built here but not shown; it appears only when showProgressDialog is called.
        progressDialog = new ProgressDialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage(getText(R.string.tab_loading));
        
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            guide = bundle.getBoolean("guide", false);
        }

    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-visible dialog when the activity is destroyed, so it does not outlive
        // its window.
        hideProgressDialog();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    private WebViewClient webViewClient = new UpdatePsdWebViewClient(this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With no break, btn_left falls through to finish, so it opens the login screen and
            // then closes this one; btn_right only closes.
            case R.id.btn_left:
                Intent intent = new Intent(this,LoginActivity.class);
                intent.putExtra("guide", guide);
                startActivity(intent);
            case R.id.btn_right:
                finish();
                break;
        }
    }
    

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In the guide flow Back returns to the login screen carrying guide and consumes the key.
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
