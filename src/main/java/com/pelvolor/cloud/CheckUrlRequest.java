/*
 * Asks the server about one URL with the "checkurl" command. The body holds only that URL, and
 * newResponse reuses a single CheckUrlResponse for the request.
 */
package com.pelvolor.cloud;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class CheckUrlRequest extends BaseRequest {

    private CheckUrlResponse response;
    private String url;

    public CheckUrlRequest(Context context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    protected final JSONObject buildData() throws JSONException {
        JSONObject json = new JSONObject();
        // A null url makes org.json drop the key, which leaves the body as an empty object.
        json.put("url", url);
        return json;
    }

    @Override
    protected final String getCommand() {
        return "checkurl";
    }

    @Override
    public final BaseResponse newResponse() {
        if (response == null)
            response = new CheckUrlResponse();
        return response;
    }

    @Override
    public final String toString() {
        return "CheckUrlRequest";
    }

}
