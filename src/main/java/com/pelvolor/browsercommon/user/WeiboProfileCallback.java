/*
 * Turns the profile response into a CheckSecurityRequest that is stored on UserManager. Any
 * previous request is cancelled first. When the response has id, screen_name and gender, they are
 * copied into one TypedData of type 4; otherwise an empty list is sent.
 */
package com.pelvolor.browsercommon.user;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.cloud.CheckSecurityRequest;
import com.pelvolor.cloud.model.TypedData;

final class WeiboProfileCallback extends JsonResponseHandler{

    final UserManager userManager;
    
    WeiboProfileCallback(UserManager userManager){
        this.userManager = userManager;
    }
    
    @Override
    public final void onResponse(String content)
    {
      // Empty content leaves any existing request untouched.
      if(!TextUtils.isEmpty(content)){
          if (this.userManager.weiboBinding != null)
          {
            this.userManager.weiboBinding.cancel();
          }
          List securities = new ArrayList(2);
          JSONObject src = null;
          JSONObject dest = null;
          try{
              src = new JSONObject(content);
              if(src.has("id") && src.has("screen_name") && src.has("gender")){
                  dest = new JSONObject();
                  dest.put("id", src.getString("id"));
                  dest.put("screenname", src.getString("screen_name"));
                  dest.put("gender", src.getString("gender"));
                  securities.add(new TypedData(4, dest));
              }
          }catch(Exception e){
              // A parse failure returns after the earlier request has already been cancelled, so
              // no new request is sent.
              return;
          }
          this.userManager.weiboBinding = new CheckSecurityRequest(this.userManager.context, securities);
          this.userManager.weiboBinding.send();
      }
    }
    
}
