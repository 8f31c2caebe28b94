/*
 * Reads bookmark summary values from the response data: item count, update time and user name. The
 * parent's data object is cached once it is non-null. Each getter falls back to a default (0, 0,
 * or an empty name) when the data or key is missing or the value does not convert.
 */
package com.pelvolor.cloud;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetBookmarkInfoResponse extends BaseResponse {

    private JSONObject cachedJson;

    @Override
    protected final JSONObject getData() {
        if (cachedJson == null)
            cachedJson = super.getData();
        return cachedJson;
    }

    public final int getItemNumber() {
        int num = 0;
        JSONObject data = getData();
        if (data != null && data.has("itemnumber")) {
            try {
                // getInt also converts numeric strings, so "12" gives 12, while a value such as
                // "abc" throws and leaves the default 0.
                num = data.getInt("itemnumber");
            } catch (JSONException e) {
                if (ServerConfig.debugMode)
                    Log.e("GetBookmarkInfoResponse", "getItemNumber:", e);
            }
        }
        return num;
    }

    public final long getUpdateTime() {
        long time = 0;
        JSONObject data = getData();
        if (data != null && data.has("updatetime")) {
            try {
                // The value is returned unchanged as a long, and 0 means no time was read.
                time = data.getLong("updatetime");
            } catch (JSONException e) {
                if (ServerConfig.debugMode)
                    Log.e("GetBookmarkInfoResponse", "getUpdateTime:", e);
            }
        }
        return time;
    }

    public final String getUserName() {
        String name = "";
        JSONObject data = getData();
        if (data != null && data.has("name")) {
            try {
                name = data.getString("name");
            } catch (JSONException e) {
                if (ServerConfig.debugMode)
                    Log.e("GetBookmarkInfoResponse", "userName:", e);
            }
        }
        return name;
    }

    @Override
    public final String toString() {
        return "GetBookmarkInfoResponse";
    }
}
