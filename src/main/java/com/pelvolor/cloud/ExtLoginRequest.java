/*
 * Sends an "extlogin" request carrying a user id and the source the user comes from. Encrypt and
 * encoding are set to "1" but no compression is set. newResponse keeps a single ExtLoginResponse.
 */
package com.pelvolor.cloud;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExtLoginRequest extends BaseRequest {

    private ExtLoginResponse response;
    private String userId;
    private String userFrom;

    public ExtLoginRequest(Context context, String userId, String userFrom) {
        super(context);
        this.userId = userId;
        this.userFrom = userFrom;
        setEncrypt("1");
        setEncoding("1");
    }

    @Override
    protected final JSONObject buildData() throws JSONException {
        JSONObject json = new JSONObject();
        // A null userId or userFrom makes org.json leave that key out of the body.
        json.put("userid", userId);
        json.put("userfrom", userFrom);
        return json;
    }

    @Override
    protected final String getCommand() {
        return "extlogin";
    }

    @Override
    public final BaseResponse newResponse() {
        if (response == null) {
            response = new ExtLoginResponse();
        }
        return response;
    }

    @Override
    public final String toString() {
        return "ExtLoginRequest";
    }
}
