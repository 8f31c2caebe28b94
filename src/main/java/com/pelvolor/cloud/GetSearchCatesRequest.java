/*
 * Asks the server for search categories, sending the caller's version number as the only body
 * field "ver". The response object is created lazily and reused, so repeated sends on one request
 * fill the same GetSearchCatesResponse.
 */
package com.pelvolor.cloud;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetSearchCatesRequest extends BaseRequest {
	private GetSearchCatesResponse mResponse;
	/**
	 * The -1 is always overwritten by the constructor; the value is sent unchanged.
	 */
	private int mVersion = -1;

	public GetSearchCatesRequest(Context context, int version) {
		super(context);
		mVersion = version;
	}

	@Override
	protected final JSONObject buildData() throws JSONException {
		JSONObject dataProto = new JSONObject();
		dataProto.put("ver", mVersion);
		return dataProto;
	}

	@Override
	protected final String getCommand() {
		return "getsearchcates";
	}

	@Override
	public final BaseResponse newResponse() {
		if (mResponse == null)
			mResponse = new GetSearchCatesResponse();
		return mResponse;
	}

	@Override
	public final String toString() {
		return "GetSearchCatesRequest";
	}

}
