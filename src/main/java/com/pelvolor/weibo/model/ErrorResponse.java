/*
 * Parses a Weibo error JSON string into its description, request URL and error code.
 */
package com.pelvolor.weibo.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorResponse implements Serializable {

	/** 错误描述 */
	public String error;
	/** 请求的URL地址 */
	public String request;
	/** 错误代码 */
	public int errorCode;

	private ErrorResponse(String json) throws JSONException {
		if (TextUtils.isEmpty(json) || "null".equals(json)) {
			return;
		}
		JSONObject obj = new JSONObject(json);
		error = obj.optString("error", "");
		request = obj.optString("request", "");
		errorCode = obj.optInt("error_code", 0);
	}

	/**
	 * Empty input or the text "null" gives null; malformed JSON throws. For {"error_code":5} the
	 * result has errorCode 5 and empty error and request.
	 */
	public static ErrorResponse parse(String json) throws JSONException {
		if (TextUtils.isEmpty(json) || "null".equals(json)) {
			return null;
		}
		return new ErrorResponse(json);
	}

}
