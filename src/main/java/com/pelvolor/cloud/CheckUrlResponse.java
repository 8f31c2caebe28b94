/*
 * Reads a URL check result, exposing the "securitylevel" and "category" strings of the data
 * object. getData is overridden to keep the parent's result, so both getters share one parsed
 * object after the first non-null answer.
 */
package com.pelvolor.cloud;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class CheckUrlResponse extends BaseResponse {

    private JSONObject cachedJson;

    @Override
    public final JSONObject getData() {
        // Only a non-null result is cached; while the parent returns null, each call asks it
        // again.
        if (cachedJson == null)
            cachedJson = super.getData();
        return cachedJson;
    }

    /**
     * get security level
     *
     * @return the security level of a url
     */
    public final String getSecurityLevel() {
        // Null when there is no data, no "securitylevel" key, or the read throws; read errors are
        // logged only in debug mode.
        String level = null;
        JSONObject data = getData();
        if (data != null) {
            try {
                if (data.has("securitylevel"))
                    level = data.getString("securitylevel");
            } catch (JSONException e) {
                if (ServerConfig.debugMode)
                    Log.e("CheckUrlResponse", e.toString());
            }
        }
        return level;
    }

    /**
     * get category
     *
     * @return get category of a url
     */
    public final String getCategory() {
        // Same lookup as the security level but on the "category" key, with the same null result
        // on any miss.
        String cate = null;
        JSONObject data = getData();
        if (data != null) {
            try {
                if (data.has("category"))
                    cate = data.getString("category");
            } catch (JSONException e) {
                if (ServerConfig.debugMode)
                    Log.e("CheckUrlResponse", e.toString());
            }
        }
        return cate;
    }

    @Override
    public final String toString() {
        return "CheckUrlResponse";
    }
}
