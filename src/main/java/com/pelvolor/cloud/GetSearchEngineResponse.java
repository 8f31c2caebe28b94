/*
 * Makes the parsed reply's data object public, caching it after the first non-null read.
 */
package com.pelvolor.cloud;

import org.json.JSONObject;

public final class GetSearchEngineResponse extends BaseResponse {
	private JSONObject mData;

	public GetSearchEngineResponse() {
	}

	@Override
	public final JSONObject getData() {
		if (mData == null)
			mData = super.getData();
		return mData;
	}

	@Override
	public final String toString() {
		return "GetSearchEngineResponse";
	}
}
