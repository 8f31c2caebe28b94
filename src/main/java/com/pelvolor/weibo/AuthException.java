package com.pelvolor.weibo;

/**
 * A failed Weibo call or authorization. For an API call the message is the error JSON Weibo sent
 * back (ErrorResponse reads it) and the code the HTTP status; for the authorize redirect they are
 * its error and error_code.
 */
public class AuthException extends Exception {

	private final int statusCode;

	public AuthException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
