/*
 * Response for setbookmark; it adds no accessors, so callers check getResult from BaseResponse.
 */
package com.pelvolor.cloud;

public final class SetBookmarkResponse extends BaseResponse {

	public SetBookmarkResponse() {
	}

	@Override
	public final String toString() {
		return "SetBookmarkResponse";
	}
}
