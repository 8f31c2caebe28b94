/*
 * Requests navigation categories with the "getnavicates" command, sending the caller's version
 * number as "ver"; newResponse creates one GetNaviCateResponse on the first call and returns it
 * after.
 */
package com.pelvolor.cloud;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetNaviCateRequest extends BaseRequest {

    private GetNaviCateResponse response;
    /**
     * The -1 initializer never survives, because the only constructor overwrites it.
     */
    private int ver = -1;

    public GetNaviCateRequest(Context context, int ver) {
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
        return "getnavicates";
    }

    @Override
    public final BaseResponse newResponse() {
        if (response == null)
            response = new GetNaviCateResponse();
        return response;
    }

    @Override
    public final String toString() {
        return "GetNaviCateRequest";
    }
}
