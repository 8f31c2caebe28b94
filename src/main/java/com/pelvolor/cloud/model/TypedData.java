/*
 * Immutable record pairing an int type, and optionally a category, with a JSON payload.
 */
package com.pelvolor.cloud.model;

import org.json.JSONObject;

public final class TypedData {
	public TypedData(int category, int type, JSONObject jsonData) {
		this.category = category;
		this.type = type;
		this.jsonData = jsonData;
	}

	/**
	 * Category is left at the int default of 0.
	 */
	public TypedData(int type, JSONObject jsonData) {
		this.type = type;
		this.jsonData = jsonData;
	}

	private JSONObject jsonData;

	public final JSONObject getJsonData() {
		return jsonData;
	}

	private int type;

	public final int getType() {
		return type;
	}

	private int category;

	public final int getCategory() {
		return category;
	}

	/**
	 * Leaves out category, so two objects that differ only in category print alike.
	 */
	@Override
	public final String toString() {
		return "type:" + type + ",jsonData:" + jsonData;
	}
}
