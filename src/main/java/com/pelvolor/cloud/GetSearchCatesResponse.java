/*
 * Reads the search-category reply into a version number and a list of ListingResult items, each
 * with a title, keyword holders and search engines. Both getters work on the data object parsed by
 * BaseResponse, cached on first access. They return -1 or null instead of throwing when fields are
 * missing or malformed.
 */
package com.pelvolor.cloud;

import android.util.Log;

import com.pelvolor.cloud.model.ListingResult;
import com.pelvolor.cloud.model.SearchEngine;
import com.pelvolor.cloud.model.StringHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetSearchCatesResponse extends BaseResponse {
	private JSONObject mData;

	public GetSearchCatesResponse() {
	}

	/**
	 * Caches the parent's data; a call made before parse has set it caches nothing, so the next
	 * call asks again.
	 */
	@Override
	public final JSONObject getData() {
		if (mData == null)
			mData = super.getData();
		return mData;
	}

	public final int getVersion() {
		int version = -1;
		JSONObject data = getData();
		if (data != null && data.has("ver")) {
			try {
				version = data.getInt("ver");
			} catch (JSONException ex) {
				if (ServerConfig.debugMode)
					Log.e("GetSearchCatesResponse", ex.toString());
			}
		}
		return version;
	}

	/**
	 * Returns null when data or its cates key is missing. A JSON error stops the loop but keeps
	 * the items added before it, so the list can be partial or empty.
	 */
	public final List getCategories() {
		List list = null;
		JSONObject data = getData();
		if (data != null && data.has("cates")) {
			list = new ArrayList();
			try {
				JSONArray array = data
						.getJSONArray("cates");
				JSONObject obj;
				for (int i = 0; i < array.length(); ++i) {
					obj = array.getJSONObject(i);
					// Entries without a title are skipped. A category lacking keywords or engines
					// gets a null list for that part, while one with an empty array gets an empty
					// list.
					if (obj != null
							&& obj.has("title")) {
						List list2 = null;
						if (obj.has("keywords")) {
							list2 = new ArrayList(8);
							JSONArray array2 = obj
									.getJSONArray("keywords");
							if (array2 != null && array2.length() > 0) {
								for (int j = 0; j < array2.length(); ++j) {
									String s = array2.getString(j);
                                    StringHolder sp = new StringHolder(s);
									list2.add(sp);
								}
							}
						}
						List list3 = null;
						if (obj.has("engines")) {
							list3 = new ArrayList(8);
							JSONArray array2 = obj
									.getJSONArray("engines");
							if (array2 != null && array2.length() > 0) {
								JSONObject obj2;
								for (int j = 0; j < array2.length(); ++j) {
									obj2 = array2.getJSONObject(j);
									// An engine must have title, url and icon; one missing any of
									// them is dropped without failing its category.
									if (obj2 != null
											&& obj2.has("title")
											&& obj2.has("url")
											&& obj2.has("icon")) {
										list3.add(new SearchEngine(
												obj2.getString("title"),
												obj2.getString("url"),
												obj2.getString("icon")));
									}
								}
							}
						}
						list.add(new ListingResult(
								obj.getString("title"),
								list2, list3));
					}
				}
			} catch (JSONException ex) {
				if (ServerConfig.debugMode)
					Log.e("GetSearchCatesResponse", ex.toString());
			}
		}
		return list;
	}

	@Override
	public final String toString() {
		return "GetSearchCatesResponse";
	}

}
