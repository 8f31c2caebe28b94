/*
 * Response for signup; it adds no accessors, so callers check getResult from BaseResponse.
 */
package com.pelvolor.cloud;

public final class SignupResponse extends BaseResponse {

	public SignupResponse() {
	}

	@Override
	public final String toString() {
		return "SignupResponse";
	}
}
