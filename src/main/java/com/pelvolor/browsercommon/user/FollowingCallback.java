/*
 * Parses a JSON response and stores its "following" flag in UserManager through updateUser,
 * keeping the account id, source and login flag as they were.
 */
package com.pelvolor.browsercommon.user;

import android.text.TextUtils;

import org.json.JSONObject;

import com.pelvolor.browsercommon.net.JsonResponseHandler;

final class FollowingCallback extends JsonResponseHandler
{
  final UserManager userManager;

  FollowingCallback(UserManager userManager)
  {
    super();
    this.userManager = userManager;
  }

  @Override
  public final void onResponse(String content)
  {
    // Empty content or unparsable JSON leaves the state unchanged, and a missing "following" key
    // counts as false.
    if(!TextUtils.isEmpty(content)){
      try
      {
        JSONObject response = new JSONObject(content);
        this.userManager.updateUser(this.userManager.userId, this.userManager.userFrom, this.userManager.loggedIn, response.optBoolean("following", false));
      }catch(Exception e){
        // 忽略解析错误
      }
    }
  }
}
