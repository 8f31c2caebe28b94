/*
 * Asks for the user's bookmarks with the "getbookmark" command and no parameters. buildData
 * returns null rather than an empty object, and newResponse reuses one GetBookmarkResponse.
 */
package com.pelvolor.cloud;

import android.content.Context;

import org.json.JSONObject;

public final class GetBookmarkRequest extends BaseRequest {

    private GetBookmarkResponse response;

    public GetBookmarkRequest(Context context) {
        super(context);
    }

    @Override
    protected final JSONObject buildData() {
        return null;
    }

    @Override
    protected final String getCommand() {
        return "getbookmark";
    }

    @Override
    public final BaseResponse newResponse() {
        if (response == null)
            response = new GetBookmarkResponse();
        return response;
    }

    @Override
    public final String toString() {
        return "GetBookmarkRequest";
    }

}
