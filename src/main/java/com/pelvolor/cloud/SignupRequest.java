/*
 * Registers an account by sending email, password, name and mobile in the body. As in
 * LoginRequest, the constructor enables encryption and encoding, so the body is encrypted with the
 * shared secret key and text-encoded, the header carries the encrypted key, and the plain body
 * stays out of the debug log. A null field is left out of the body, because org.json's put removes
 * the key for a null value.
 */
package com.pelvolor.cloud;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class SignupRequest extends BaseRequest {
	private SignupResponse mResponse;
	private String mEmail;
	private String mPassword;
	private String mName;
	private String mMobile;

	public SignupRequest(Context context, String email, String password,
			String name, String mobile) {
		super(context);
		mEmail = email;
		mPassword = password;
		mName = name;
		mMobile = mobile;
		setEncrypt("1");
		setEncoding("1");
	}

	@Override
	protected final JSONObject buildData() throws JSONException {
		JSONObject dataProto = new JSONObject();
		dataProto.put("email", mEmail);
		dataProto.put("password", mPassword);
		dataProto.put("name", mName);
		dataProto.put("mobile", mMobile);
		return dataProto;
	}

	@Override
	protected final String getCommand() {
		return "signup";
	}

	@Override
	public final BaseResponse newResponse() {
		if (mResponse == null)
			mResponse = new SignupResponse();
		return mResponse;
	}

	@Override
	public final String toString() {
		return "SignupRequest";
	}

}
