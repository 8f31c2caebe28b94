/*
 * Handles the location lookup reply for the send screen. The first geos entry's address becomes
 * shareText, and ShowLocationRunnable then inserts it into the text. A network error or unparsable
 * reply posts HideLocationRunnable instead.
 */
package com.pelvolor.browsercn.weibo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.util.Logger;

final class LocationResponseHandler extends JsonResponseHandler {
    final WeiboSendActivity activity;

    LocationResponseHandler(WeiboSendActivity weibosendactivity) {
        activity = weibosendactivity;
    }

    public final void onError(Exception exception) {
        Logger.error("weibo", "mGetLocationListener", exception);
        // The locating flag is cleared on both paths: here before the hide, and last in onComplete.
        activity.locating = false;
        activity.handler.postDelayed(new HideLocationRunnable(this), 0L);
    }

    public final void onComplete(String s) {
        Logger.debug("weibo", s);
        boolean flag = false;
        try {
            JSONObject jsonobject = new JSONObject(s);
            if (jsonobject.has("geos")) {
                JSONArray jsonarray = jsonobject.getJSONArray("geos");
                // Only the first entry is read. An empty geos array throws JSONException, so flag
                // stays false and the hide path runs. With no geos key, shareText keeps its
                // earlier value and the show path still runs.
                activity.shareText = ((JSONObject)jsonarray.get(0)).getString("address");
            }
            flag = true;
        } catch(JSONException e) {
            
        }
        if(flag) {
            activity.handler.post(new ShowLocationRunnable(activity));
        } else {
            activity.handler.post(new HideLocationRunnable(this));
        }
        activity.locating = false;
    }
}
