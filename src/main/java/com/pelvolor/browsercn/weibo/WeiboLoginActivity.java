/*
 * Runs an in-app sign-in page. The constructor takes the shared config and its saved token.
 * onCreate builds an implicit-grant authorization URL and loads it in a WebView driven by the
 * custom client. handleRedirectUrl turns the redirect URL's parameters into at most one callback
 * on the auth listener. The left header button, and the back key in guide mode, reopen the login
 * or register screen chosen by the launching intent's "from" extra, then finish.
 */
package com.pelvolor.browsercn.weibo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvolor.weibo.AccessToken;
import com.pelvolor.weibo.AuthException;
import com.pelvolor.weibo.AuthListener;
import com.pelvolor.weibo.AuthRequest;
import com.pelvolor.weibo.RequestParams;
import com.pelvolor.weibo.UrlParams;
import com.pelvolor.weibo.WeiboConfig;
import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.ui.BaseActivity;
import com.pelvolor.browsercommon.ui.HeaderBar;
import com.pelvolor.browsercommon.user.LoginActivity;
import com.pelvolor.browsercommon.user.RegisterActivity;

public class WeiboLoginActivity extends BaseActivity implements View.OnClickListener{

    private WebView webView;
    boolean fromSns = false;
    /**
     * Stays -1 when the intent has no "from" extra; 1 leads back to LoginActivity, 0 to
     * RegisterActivity, and any other value just finishes.
     */
    int fromSource = -1;
    boolean showGuide = false;
    boolean fromBookmarks = false;
    /**
     * Set once a redirect has been dispatched, so later loads of the redirect URL fire no second
     * callback.
     */
    boolean redirectHandled = false;
    WeiboConfig weiboConfig;
    AccessToken accessToken;
    public static boolean sessionChecked = false;
    AuthListener authListener;
    ProgressDialog progressDialog;
    private WebViewClient webViewClient;
    
    public WeiboLoginActivity(){
        // These fields are set at construction, before onCreate, so the token is whatever the
        // config held when the activity was created.
        this.weiboConfig = WeiboConfig.getInstance();
        this.accessToken = this.weiboConfig.getAccessToken();
        this.authListener = new WeiboLoginListener(this);
        this.webViewClient = new WeiboLoginWebViewClient(this);
    }
    /*判断令牌是否有效*/
    final boolean isTokenValid(){
        // An expiry time of 0 counts as never expiring; otherwise the token is valid only while
        // the current millis are below it, e.g. an expiry of 5000 is valid at 4999 and not at
        // 5000.
        return accessToken != null && !TextUtils.isEmpty(accessToken.getToken()) && 
                (accessToken.getExpiresTime() == 0 || System.currentTimeMillis() < accessToken.getExpiresTime());
    }
    /*处理授权回调地址，已处理时返回true*/
    boolean handleRedirectUrl(String url){
        // Returns true only for a non-empty URL that starts with the redirect prefix when no
        // redirect was handled before; every other case returns false.
        boolean handled = true;
        if(!TextUtils.isEmpty(url) && !redirectHandled){
            if(url.startsWith(WeiboConfig.REDIRECT_URL)){
                Bundle values = UrlParams.parseUrl(url);
                String error = values.getString("error");
                String errorCode = values.getString("error_code");
                // With no error fields the login succeeded, and the whole parameter bundle goes to
                // onComplete.
                if(error == null && errorCode == null){
                    authListener.onComplete(values);
                }else if("access_denied".equals(error)){
                    authListener.onCancel();
                }else{
                    // The message prefers error and falls back to error_code, and the numeric code
                    // is -1 when error_code is absent, e.g. error=x alone gives ("x", -1) and
                    // error_code=5 alone gives ("5", 5).
                    authListener.onAuthException(new AuthException(error != null ? error : errorCode, errorCode == null ? -1 : Integer.parseInt(errorCode)));
                }
                redirectHandled = true;
            }else{
                handled = false;
            }
        }else{
            handled = false;
        }
        return handled;
    }
    /*隐藏进度条*/
    final void dismissProgressDialog(){
        if(progressDialog != null && progressDialog.isShowing()){
            // Failures to dismiss are logged rather than propagated.
            try{
                progressDialog.dismiss();
            }catch(Exception e){
                Logger.error(tag, "dismissProgressDialog", e);
            }
        }
    }

    void showLoginFailed(){
        showToastById(R.string.login_fail);
    }
    /*显示进度条*/
    void showProgressDialog(){
        if(progressDialog != null && !progressDialog.isShowing()){
            try{
                progressDialog.show();
            }catch(Exception e){
                Logger.error(tag, "showProgressDialog", e);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch(v.getId()){
        case R.id.btn_left:
            // 1 and 0 reopen the login and register screens with the guide flag carried over;
            // other values only finish.
            if(fromSource == 1){
                intent.setClass(WeiboLoginActivity.this, LoginActivity.class);
                intent.putExtra("guide", showGuide);
                startActivity(intent);
            }else if(fromSource == 0){
                intent.setClass(WeiboLoginActivity.this, RegisterActivity.class);
                intent.putExtra("guide", showGuide);
                startActivity(intent);
            }
            finish();
            break;
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_weibo_login);
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            fromSns = extras.getBoolean("isns", false);
            fromSource = extras.getInt("from", -1);
            showGuide = extras.getBoolean("guide", false);
            fromBookmarks = extras.getBoolean("bookmarks", false);
        }
        HeaderBar headerBar = (HeaderBar)findViewById(R.id.header_bar);
        headerBar.setLeftClickListener(this);
        
        progressDialog = new ProgressDialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage(getText(R.string.tab_loading));
        
        UrlParams.setAuthRequest(new AuthRequest());
        // On older platform versions CookieSyncManager needs an instance before CookieManager is
        // used.
        CookieSyncManager.createInstance(this);
        RequestParams requestParams = new RequestParams();
        requestParams.add("client_id", WeiboConfig.getAppKey());
        // response_type=token asks for the implicit grant, so the token comes back inside the
        // redirect URL that handleRedirectUrl parses.
        requestParams.add("response_type", "token");
        requestParams.add("redirect_uri", WeiboConfig.REDIRECT_URL);
        requestParams.add("display", "mobile");
        // A still-valid saved token is sent along; an expired or empty one is left out.
        if(isTokenValid())
        {
            requestParams.add("access_token", accessToken.getToken());
        }
        String url = (new StringBuilder(String.valueOf(WeiboConfig.AUTHORIZE_URL))).append("?").append(UrlParams.encodeUrl(requestParams)).toString();
        
        CookieManager cookieManager = CookieManager.getInstance();
        // Overwrites the SUP cookie for the authorization URL with the literal value null before
        // the page loads.
        cookieManager.setCookie(WeiboConfig.AUTHORIZE_URL, "SUP=null");

        webView = (WebView)findViewById(R.id.webview);
        // Password and form-data saving are off, so the WebView does not store what is typed into
        // the page.
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(url);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        dismissProgressDialog();
        // The client is detached before destroy so no page callbacks reach this finishing
        // activity.
        webView.setWebViewClient(null);
        webView.destroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean result = true;
        // Only the back key in guide mode is handled here and consumed (returns true); all other
        // keys go to the superclass.
        if(showGuide && keyCode == KeyEvent.KEYCODE_BACK)
        {
            Intent intent = new Intent();
            if(fromSource == 1)
            {
                intent.setClass(WeiboLoginActivity.this, LoginActivity.class);
                intent.putExtra("guide", showGuide);
                startActivity(intent);
            } else
            if(fromSource == 0)
            {
                intent.setClass(WeiboLoginActivity.this, RegisterActivity.class);
                intent.putExtra("guide", showGuide);
                startActivity(intent);
            }
            finish();
        } else
        {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
