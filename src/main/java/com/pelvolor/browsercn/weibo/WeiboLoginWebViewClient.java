/*
 * Drives the WeiboLoginActivity WebView. A progress dialog shows while each page loads, and each
 * finished or requested URL is passed to handleRedirectUrl. Load errors reach the activity's
 * authListener as a WebAuthError, and SSL errors cancel the load.
 */
package com.pelvolor.browsercn.weibo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvolor.weibo.WebAuthError;

final class WeiboLoginWebViewClient
  extends WebViewClient
{
  final WeiboLoginActivity activity;
  
  WeiboLoginWebViewClient(WeiboLoginActivity paramWeiboLoginActivity)
  {
    this.activity = paramWeiboLoginActivity;
  }
  
  @Override
  public final void onPageFinished(WebView paramWebView, String paramString)
  {
    super.onPageFinished(paramWebView, paramString);
    // onPageFinished also runs for pages loaded with loadUrl, which never pass through
    // shouldOverrideUrlLoading, so the redirect check here covers them as well.
    this.activity.dismissProgressDialog();
    // The result of handleRedirectUrl is ignored here. In shouldOverrideUrlLoading it decides where
    // the URL goes.
    this.activity.handleRedirectUrl(paramString);
  }
  
  @Override
  public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    super.onPageStarted(paramWebView, paramString, paramBitmap);
    this.activity.showProgressDialog();
  }
  
  @Override
  public final void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2)
  {
    super.onReceivedError(paramWebView, paramInt, paramString1, paramString2);
    this.activity.dismissProgressDialog();
    // The WebAuthError receives the description, the error code and the failing URL, in that
    // order.
    this.activity.authListener.onWebError(new WebAuthError(paramString1, paramInt, paramString2));
  }
  
  @Override
  public final void onReceivedSslError(WebView paramWebView, SslErrorHandler paramSslErrorHandler, SslError paramSslError)
  {
    // cancel() stops the load, so a page with any certificate error is never shown.
    paramSslErrorHandler.cancel();
  }
  
  @Override
  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    // This method always returns true, so the WebView loads nothing itself. URLs for which
    // handleRedirectUrl returns false open through an external VIEW intent.
    if (!this.activity.handleRedirectUrl(paramString)) {
      this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(paramString)));
    }
    return true;
  }
}
