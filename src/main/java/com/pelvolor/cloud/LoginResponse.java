/*
 * Response for login; it adds nothing to BaseResponse parsing, so callers read the outcome through
 * getResult.
 */
package com.pelvolor.cloud;

public final class LoginResponse extends BaseResponse {

	public LoginResponse() {
	}

	@Override
	public final String toString() {
		return "LoginResponse";
	}
}
