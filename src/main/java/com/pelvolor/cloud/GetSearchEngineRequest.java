/*
 * Requests the search-engine list, sending the caller's version as the single body field "ver". No
 * compression, encryption or encoding is set, so the body goes as plain JSON text. The lazily
 * created GetSearchEngineResponse is shared across sends of this object.
 */
package com.pelvolor.cloud;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetSearchEngineRequest extends BaseRequest {
	private GetSearchEngineResponse mResponse;
	private int mVersion = -1;
	public GetSearchEngineRequest(Context context,int version) {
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
		return "getsearchengines";
	}

	@Override
	public final BaseResponse newResponse() {
		if (mResponse == null)
			mResponse = new GetSearchEngineResponse();
		return mResponse;
	}

	@Override
	public final String toString() {
		return "GetSearchEngineRequest";
	}

}
