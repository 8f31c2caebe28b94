/*
 * Sends the login command with email and password as the body. The constructor turns on encryption
 * and encoding, so createProto encrypts the body with the shared secret key, text-encodes it, puts
 * the encrypted key in the header and leaves the plain body out of the debug log.
 */
package com.pelvolor.cloud;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginRequest extends BaseRequest {
	private LoginResponse mResponse;
	private String mEmail;
	private String mPassword;

	public LoginRequest(Context context, String email, String password) {
		super(context);
		mEmail = email;
		mPassword = password;
		// Must run in the constructor, before send, because createProto reads these flags while
		// building.
		setEncrypt("1");
		setEncoding("1");
	}

	@Override
	protected final JSONObject buildData() throws JSONException {
		JSONObject data = new JSONObject();
		data.put("email", mEmail);
		data.put("password", mPassword);
		return data;
	}

	@Override
	protected final String getCommand() {
		return "login";
	}

	@Override
	public final BaseResponse newResponse() {
		if (mResponse == null)
			mResponse = new LoginResponse();
		return mResponse;
	}

	@Override
	public final String toString() {
		return "LoginRequest";
	}

}
