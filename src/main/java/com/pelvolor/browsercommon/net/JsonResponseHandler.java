package com.pelvolor.browsercommon.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback of an SNS request. Subclasses override the pair they need: a result passes on through
 * onComplete, onSuccess, onResponse and onResult to success (with the body parsed as JSON), and
 * an error through onError and onFailure to failure (with the error's message parsed as JSON, or
 * null), so whichever method a caller calls reaches the one overridden.
 */
public abstract class JsonResponseHandler {

	public void onComplete(String response) {
		onSuccess(response);
	}

	public void onSuccess(String response) {
		onResponse(response);
	}

	public void onResponse(String response) {
		onResult(response);
	}

	public void onResult(String response) {
		JSONObject json;
		try {
			json = new JSONObject(response);
		} catch (JSONException e) {
			failure(null, e);
			return;
		}
		success(json);
	}

	public void success(JSONObject json) {
	}

	public void onError(Exception e) {
		onFailure(e);
	}

	public void onFailure(Exception e) {
		JSONObject json = null;
		try {
			json = new JSONObject(e.getMessage());
		} catch (Exception notJson) {
			// the message is no error JSON
		}
		failure(json, e);
	}

	public void failure(JSONObject json, Throwable t) {
	}
}
