/*
 * Reads the navigation-page payload of a server response, caching the data object and pulling out
 * a version number and a title/URL pair, with logged fallbacks when a field is missing or
 * malformed.
 */
package com.pelvolor.cloud;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelvolor.cloud.model.TitledHtml;

public final class NaviPageResponse extends BaseResponse {
	private JSONObject mData;

	/**
	 * Caches the first non-null result of the parent's getData, so a null result is fetched again
	 * on the next call.
	 */
	@Override
	public final JSONObject getData() {
		if (mData == null)
			mData = super.getData();
		return mData;
	}

	public final int getVersion() {
		// Stays -1 when data is missing, has no "ver" key, or "ver" is not an int.
		int ver = -1;
		final JSONObject data = getData();
		if (data != null && data.has("ver")) {
			try {
				ver = data.getInt("ver");
			} catch (JSONException e) {
				if (ServerConfig.debugMode)
					Log.e("GetNaviPageResponse", e.toString());
			}
		}
		return ver;
	}

	public final TitledHtml getNaviPage() {
		final TitledHtml defaultResult = new TitledHtml("", "");
		final JSONObject data = getData();
		if (data != null && data.has("navi")) {
			try {
				final JSONObject navi = data.getJSONObject("navi");
				// The URL goes into the html slot of TitledHtml; without both keys the result is
				// empty strings.
				if (navi != null && navi.has("url") && navi.has("title"))
					return new TitledHtml(navi.getString("title"), navi.getString("url"));
			} catch (JSONException e) {
				if (ServerConfig.debugMode)
					Log.e("GetNaviPageResponse", e.toString());
			}
		}
		return defaultResult;
	}

	@Override
	public final String toString() {
		return "GetNaviPageResponse";
	}
}
