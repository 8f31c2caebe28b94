/*
 * Sends a "getbookmarkinfo" request with no parameters, so buildData returns null rather than an
 * object; newResponse creates one GetBookmarkInfoResponse and returns it on every later call.
 */
package com.pelvolor.cloud;

import android.content.Context;

import org.json.JSONObject;

public final class GetBookmarkInfoRequest extends BaseRequest {

    private GetBookmarkInfoResponse response;

    public GetBookmarkInfoRequest(Context context) {
        super(context);
    }

    @Override
    protected final JSONObject buildData() {
        return null;
    }

    @Override
    protected final String getCommand() {
        return "getbookmarkinfo";
    }

    @Override
    public final BaseResponse newResponse() {
        if (response == null) {
            response = new GetBookmarkInfoResponse();
        }
        return response;
    }

    @Override
    public final String toString() {
        return "GetBookmarkInfoRequest";
    }
}
