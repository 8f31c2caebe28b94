/*
 * Reads the optional "ext" string from the response's data object, giving null when there is no
 * data object or no such key, or when the read throws.
 */
package com.pelvolor.cloud;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class CheckExtensionsResponse extends BaseResponse {

    /**
     * The data object is looked up again on each call; a JSONException is only logged, and only in
     * debug mode, so the caller still gets null.
     */
    public final String getExt() {
        String ext = null;
        JSONObject data = getData();
        if (data != null) {
            try {
                if (data.has("ext"))
                    ext = data.getString("ext");
            } catch (JSONException e) {
                if (ServerConfig.debugMode)
                    Log.e("CheckExtensionsReponse", e.toString());
            }
        }
        return ext;
    }
}
