/*
 * Runs an OAuth implicit-grant login in a WebView inside a dialog. onCreate builds the authorize
 * URL with response_type token, the client id and the redirect URI, and adds the stored access
 * token while it is valid. It loads that URL in a WebView that stays invisible until a page
 * finishes. LoginWebViewClient passes each URL to handleRedirect, which parses the redirect's
 * parameters and routes them to LoginCallback as completion, cancel or auth error.
 */
package com.pelvolor.browsercn.weibo.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.pelvolor.weibo.AccessToken;
import com.pelvolor.weibo.AuthException;
import com.pelvolor.weibo.AuthListener;
import com.pelvolor.weibo.AuthRequest;
import com.pelvolor.weibo.RequestParams;
import com.pelvolor.weibo.UrlParams;
import com.pelvolor.weibo.WeiboConfig;
import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.util.DisplayUtil;

public final class WeiboLoginDialog extends Dialog {
	/**
	 * Set once handleRedirect consumes a redirect. The same redirect reaches handleRedirect from
	 * both shouldOverrideUrlLoading and onPageFinished, so this flag makes the listener fire only
	 * once.
	 */
	boolean finished;
	/**
	 * Receives onSuccess after a valid login; LoginSuccessRunnable clears it after that one call.
	 */
	JsonResponseHandler loginCallback;
	ProgressDialog progressDialog;
	WebView webView;
	private FrameLayout.LayoutParams layoutParams;
	Handler handler;
	AccessToken session;
	WeiboConfig tokenStore;
	AuthListener loginListener;
	boolean isNs = false;
	private WebViewClient webViewClient;

	public WeiboLoginDialog(Context cx, Bundle bundle) {
		super(cx);
		finished = false;
		tokenStore = WeiboConfig.getInstance();
		session = this.tokenStore.loadToken();
		this.handler = new Handler();
		this.loginListener = new LoginCallback(this);
		this.webViewClient = new LoginWebViewClient(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (bundle != null) {
			this.isNs = bundle.getBoolean("isns", false);
		}
		// The WebView is 350 dp tall, converted to pixels, and wraps its content in width.
		int height = DisplayUtil.dpToPx(350.0F);
		this.layoutParams =
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, height);
	}

	/**
	 * Valid means a non-empty token and either no expiry (expiresAt 0) or an expiry still in the
	 * future.
	 */
	final boolean isSessionValid() {
		return (session != null
				&& !TextUtils.isEmpty(session.getAccessToken())
		&& (session.getExpiresAt() == 0L || System.currentTimeMillis() < session.getExpiresAt()));
	}

	final boolean handleRedirect(String url) {
		boolean redirect = false;
		if (!TextUtils.isEmpty(url) && !finished) {
			if (url.startsWith(WeiboConfig.REDIRECT_URI)) {
				Bundle params = UrlParams.parse(url);
				String error = params.getString("error");
				String error_code = params.getString("error_code");
				// No error and no error_code means success, and access_denied means the user
				// cancelled. Anything else becomes an AuthException whose code is error_code
				// parsed as an int, or -1 when error_code is absent.
				if ((error == null) && (error_code == null)) {
					this.loginListener.onComplete(params);
				} else if ("access_denied".equals(error)) {
					this.loginListener.onCancel();
				} else {
					this.loginListener
							.onAuthException(new AuthException(error != null ? error : error_code, error_code == null ? -1
									: Integer.parseInt(error_code)));
				}
				this.finished = true;
				redirect = true;
			}
		}
		return redirect;
	}

	final void dismissProgress() {
		// Any exception from the progress dialog is swallowed, so this can be called whether or
		// not the dialog was ever shown.
		try {
			if (this.progressDialog != null
					&& this.progressDialog.isShowing()) {
				this.progressDialog.dismiss();
			}
		} catch (Exception e) {
			// 不要理会
		}
	}

	public final void setLoginCallback(JsonResponseHandler callback) {
		this.loginCallback = callback;
	}

	@Override
	public final void onBackPressed() {
		dismissProgress();
		dismiss();
		// The client is detached before the WebView is destroyed, so LoginWebViewClient receives
		// no further callbacks.
		this.webView.setWebViewClient(null);
		this.webView.destroy();
		return;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.progressDialog = new ProgressDialog(getContext());
		this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.progressDialog.setMessage(getContext().getText(
				R.string.tab_loading));

		UrlParams.setRequestClient(new AuthRequest());
		// LoginCallback.onComplete calls CookieSyncManager.getInstance(), which requires this
		// createInstance to have run first.
		CookieSyncManager.createInstance(getContext());
		RequestParams params = new RequestParams();
		params.put("client_id", WeiboConfig.getClientId());
		params.put("response_type", "token");
		params.put("redirect_uri", WeiboConfig.REDIRECT_URI);
		params.put("display", "mobile");
		// A still-valid stored token is passed as access_token; an expired or empty one is left
		// out.
		if (isSessionValid()) {
			params.put("access_token", this.session.getAccessToken());
		}
		String url =
				WeiboConfig.AUTH_URL + "?" + UrlParams.encode(params);
		CookieManager.getInstance().setCookie(WeiboConfig.AUTH_URL, "SUP=null");
		this.webView = new WebView(getContext());
		this.webView.getSettings().setSavePassword(false);
		this.webView.getSettings().setSaveFormData(false);
		this.webView.setVerticalScrollBarEnabled(false);
		this.webView.setHorizontalScrollBarEnabled(false);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.setWebViewClient(this.webViewClient);
		// Stays invisible until LoginWebViewClient.onPageFinished makes it visible.
		this.webView.setVisibility(View.INVISIBLE);
		addContentView(this.webView, this.layoutParams);
		this.webView.loadUrl(url);
	}
}
