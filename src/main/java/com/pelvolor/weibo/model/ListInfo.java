/*
 * Parses a list's type and id from a JSON string.
 */
package com.pelvolor.weibo.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class ListInfo implements Serializable {

	/**
	 * 列表的类型
	 */
	public int type;
	/**
	 * 列表ID
	 */
	public long listId;

	private ListInfo(String json) throws JSONException {
		if (TextUtils.isEmpty(json) || "null".equals(json)) {
			return;
		}
		JSONObject obj = new JSONObject(json);
		type = obj.optInt("type", 0);
		// Absent or non-numeric keys give 0, the same value as a real zero.
		listId = obj.optLong("list_id", 0);
	}

	/**
	 * Returns null for empty or "null" text, so callers must check for null; only malformed JSON
	 * throws.
	 */
	public static ListInfo parse(String json) throws JSONException {
		if (TextUtils.isEmpty(json) || "null".equals(json)) {
			return null;
		}
		return new ListInfo(json);
	}
}
