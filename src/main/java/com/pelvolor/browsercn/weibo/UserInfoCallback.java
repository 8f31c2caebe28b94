/*
 * Parses the profile response into a User and sends it to the user screen's handler as code 5 in
 * msg.obj. A network error or unparsable body sends code 6, which hides the follow control and
 * shows a failure toast.
 */
package com.pelvolor.browsercn.weibo;

import android.os.Message;

import org.json.JSONException;

import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.weibo.model.User;

final class UserInfoCallback extends JsonResponseHandler {
    final WeiboUserActivity activity;

    UserInfoCallback(WeiboUserActivity weibouseractivity) {
        activity = weibouseractivity;
    }

    @Override
	public final void onError(Exception exception) {
    	Message msg = new Message();
    	msg.what = 6;
    	activity.handler.sendMessage(msg);
    	Logger.error("WeiboUserActivity", exception.getMessage());
    }

    @Override
	public final void onComplete(String s) {
    	Message msg = new Message();
    	try {
			User info = User.parse(s);
			msg.what = 5;
			msg.obj = info;
			activity.handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			msg.what = 6;
			activity.handler.sendMessage(msg);
		}
    }
}
