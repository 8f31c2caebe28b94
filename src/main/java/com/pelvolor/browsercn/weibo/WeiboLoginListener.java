/*
 * Handles the outcome of the Weibo web login for WeiboLoginActivity. Cancel returns to the screen
 * chosen by fromSource. Success stores the token on the activity and in WeiboConfig, and records
 * the "sina" user. It may also log the app user in and start bookmark sync, then either opens the
 * attention guide or just finishes. An invalid token, a web error or an auth exception leaves the
 * activity open with a message.
 */
package com.pelvolor.browsercn.weibo;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieSyncManager;

import com.pelvolor.browsercommon.SyncBookmarkActivity;
import com.pelvolor.browsercommon.bookmark.SnsContactDao;
import com.pelvolor.browsercommon.user.LoginActivity;
import com.pelvolor.browsercommon.user.RegisterActivity;
import com.pelvolor.browsercommon.user.UserManager;
import com.pelvolor.weibo.AccessToken;
import com.pelvolor.weibo.AuthException;
import com.pelvolor.weibo.AuthListener;
import com.pelvolor.weibo.WebAuthError;

final class WeiboLoginListener
  implements AuthListener
{
  final WeiboLoginActivity loginActivity;
  
  WeiboLoginListener(WeiboLoginActivity paramWeiboLoginActivity)
  {
    this.loginActivity = paramWeiboLoginActivity;
  }
  
  @Override
  public final void onCancel()
  {
    Intent localIntent = new Intent();
    // fromSource 1 goes back to LoginActivity and 0 to RegisterActivity, each with showGuide as
    // the "guide" extra; any other value opens nothing, and the activity finishes in every case.
    if (this.loginActivity.fromSource == 1)
    {
      localIntent.setClass(this.loginActivity, LoginActivity.class);
      localIntent.putExtra("guide", this.loginActivity.showGuide);
      this.loginActivity.startActivity(localIntent);
    }
    else if (this.loginActivity.fromSource == 0)
    {
      localIntent.setClass(this.loginActivity, RegisterActivity.class);
      localIntent.putExtra("guide", this.loginActivity.showGuide);
      this.loginActivity.startActivity(localIntent);
    }
    this.loginActivity.finish();
  }
  
  @Override
  public final void onComplete(Bundle paramBundle)
  {
    // Cookies from the login WebView are flushed to storage first.
    CookieSyncManager.getInstance().sync();
    // An existing token object is reused, and its fields are overwritten from the bundle's
    // "access_token" and "expires_in" strings.
    if (this.loginActivity.accessToken == null) {
      this.loginActivity.accessToken = new AccessToken();
    }
    this.loginActivity.accessToken.setToken(paramBundle.getString("access_token"));
    this.loginActivity.accessToken.setExpiresIn(paramBundle.getString("expires_in"));
    if (this.loginActivity.isTokenValid())
    {
      this.loginActivity.weiboConfig.setAccessToken(this.loginActivity.accessToken);
      // The first Weibo login, while no Weibo uid is stored yet, also opens the attention guide.
      this.loginActivity.showGuide |= SnsContactDao.getLoginUid("sina") == -1;
      // This save must come after the uid check above: once the row is stored, getLoginUid no
      // longer returns -1 and the guide would not open. The 1 here contrasts with the 0 that
      // WeiboApiService.logout saves.
      SnsContactDao.saveSnsUser(this.loginActivity, paramBundle.getString("uid"), "", "sina", 1, paramBundle.getString("access_token"), paramBundle.getString("expires_in"));
      if (this.loginActivity.fromSns)
      {
        UserManager localUserManager = UserManager.getExistingInstance();
        localUserManager.updateUser(paramBundle.getString("uid"), "sina", false, false);
        localUserManager.login();
        WeiboLoginActivity.sessionChecked = true;
      }
      // Bookmark sync and the attention guide can both start from one login, in that order.
      if (this.loginActivity.fromBookmarks) {
        this.loginActivity.startActivity(new Intent(this.loginActivity, SyncBookmarkActivity.class));
      }
      if (this.loginActivity.showGuide)
      {
        Intent localIntent = new Intent(this.loginActivity, WeiboAttentionActivity.class);
        localIntent.putExtra("guide", this.loginActivity.showGuide);
        this.loginActivity.startActivity(localIntent);
        this.loginActivity.finish();
      }
      else
      {
        this.loginActivity.finish();
      }
    }
    else
    {
      // There is no finish on this path, so the user stays on the login page.
      this.loginActivity.showLoginFailed();
    }
  }
  
  @Override
  public final void onWebError(WebAuthError paramWebLoadError)
  {
    this.loginActivity.showToast(paramWebLoadError.getMessage());
  }
  
  @Override
  public final void onAuthException(AuthException paramAuthException)
  {
    this.loginActivity.showToast(paramAuthException.getMessage());
  }
}
