/*
 * Applies the outcome of the login request to UserManager. A failure, or any result other than
 * 200, marks the account logged out and not following. A 200 marks it logged in, then requests the
 * profile and the following status, whose handlers update the state later. Every path clears
 * WeiboLoginActivity.sessionChecked and notifies listeners.
 */
package com.pelvolor.browsercommon.user;

import android.text.TextUtils;

import com.pelvolor.browsercommon.net.RequestSender;
import com.pelvolor.browsercn.weibo.WeiboLoginActivity;
import com.pelvolor.cloud.BaseRequest;
import com.pelvolor.cloud.CheckSecurityRequest;
import com.pelvolor.cloud.ExtLoginResponse;
import com.pelvolor.cloud.RequestListener;

final class WeiboLoginCallback implements RequestListener{

    final UserManager userManager;
    
    WeiboLoginCallback(UserManager userManager){
        this.userManager = userManager;
    }
    
    @Override
    public final void onFailure(){
        // The account id and source are kept, so a later login call can try again with them.
        this.userManager.updateUser(this.userManager.userId, this.userManager.userFrom, false, false);
        WeiboLoginActivity.sessionChecked = false;
        UserManager.notifyListeners();
    }

    @Override
    public final void onSuccess(BaseRequest request){
        switch(((ExtLoginResponse)request.newResponse()).getResult()){
            case 200://成功登录
              // Following is reset to false here. FollowingCallback sets it once its response
              // arrives, and that update triggers no further notification.
              this.userManager.updateUser(this.userManager.userId, this.userManager.userFrom, true, false);
              //更新用户信息
              if(!TextUtils.isEmpty(this.userManager.userFrom) && this.userManager.loggedIn && CheckSecurityRequest.isAvailable()){
                  RequestSender.send(this.userManager.context, new WeiboProfileCallback(this.userManager), this.userManager.userId, null);
              }
              //查看是否已关注
              if(!TextUtils.isEmpty(this.userManager.userFrom) && this.userManager.loggedIn){
                  RequestSender.send(this.userManager.context, new FollowingCallback(this.userManager), "1000000000", null);
              }
              WeiboLoginActivity.sessionChecked = false;
              break;
            default:
              WeiboLoginActivity.sessionChecked = false;
              this.userManager.updateUser(this.userManager.userId, this.userManager.userFrom, false, false);
              break;
        }
        UserManager.notifyListeners();
    }  
    
}
