/*
 * Called by UserManager.notifyListeners, which WeiboLoginCallback invokes after each login
 * attempt.
 */
package com.pelvolor.browsercommon.user;

/**
 * 帐号监听
 */
public interface UserListener{
    
    public abstract void onUserChanged();
}
