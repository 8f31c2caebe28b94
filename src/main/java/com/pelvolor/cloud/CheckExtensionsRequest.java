/*
 * Sends the checkextensions command with no body, so the request carries only the command and the
 * header. newResponse creates one CheckExtensionsResponse on first use and returns it on every
 * later call.
 */
package com.pelvolor.cloud;

import android.content.Context;

import org.json.JSONObject;

public final class CheckExtensionsRequest extends BaseRequest {
	private CheckExtensionsResponse mResponse;

	public CheckExtensionsRequest(Context context) {
		super(context);
	}

	@Override
	protected final JSONObject buildData() {
		return null;
	}

	@Override
	protected final String getCommand() {
		return "checkextensions";
	}

	@Override
	public final BaseResponse newResponse() {
		if (mResponse == null)
			mResponse = new CheckExtensionsResponse();
		return mResponse;
	}

	@Override
	public final String toString() {
		return "CheckExtensionsRequest";
	}

}
