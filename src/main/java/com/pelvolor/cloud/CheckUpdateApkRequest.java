/*
 * Sends a "checkupdate" query that describes the device by platform name, OS version and screen
 * size; newResponse creates one CheckUpdateApkResponse and returns it on every later call.
 */
package com.pelvolor.cloud;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class CheckUpdateApkRequest extends BaseRequest {

    private int osVersion;
    private String screenSize;
    private CheckUpdateApkResponse response;

    public CheckUpdateApkRequest(Context context, int osVersion, String screenSize) {
        super(context);
        this.osVersion = osVersion;
        this.screenSize = screenSize;
    }

    @Override
    protected final JSONObject buildData() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("os", "android");
        // The version goes out as a string, so 19 becomes "19"; a null screenSize makes org.json
        // drop the "screensize" key rather than send a null.
        json.put("osver", String.valueOf(osVersion));
        json.put("screensize", screenSize);
        return json;
    }

    @Override
    protected final String getCommand() {
        return "checkupdate";
    }

    @Override
    public final BaseResponse newResponse() {
        if (response == null)
            response = new CheckUpdateApkResponse();
        return response;
    }

    @Override
    public final String toString() {
        return "CheckUpdateApkRequest";
    }

}
