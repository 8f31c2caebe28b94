/*
 * Requests hot links with the "gethotlinks" command, sending the caller's version number as "ver";
 * newResponse creates one GetHotLinkResponse and returns it after.
 */
package com.pelvolor.cloud;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetHotLinkRequest extends BaseRequest {

    private GetHotLinkResponse response;
    /**
     * The -1 initializer never survives, because the only constructor overwrites it.
     */
    private int ver = -1;

    public GetHotLinkRequest(Context context, int ver) {
        super(context);
        this.ver = ver;
    }

    @Override
    protected final JSONObject buildData() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("ver", ver);
        return json;
    }

    @Override
    protected final String getCommand() {
        return "gethotlinks";
    }

    @Override
    public final BaseResponse newResponse() {
        if (response == null)
            response = new GetHotLinkResponse();
        return response;
    }

    @Override
    public final String toString() {
        return "GetHotLinkRequest";
    }
}
