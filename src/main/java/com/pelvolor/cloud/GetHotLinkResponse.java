/*
 * Reads a hot-link answer: a version number and an array of links, each turned into a SourcedLink
 * of title, url and source. The data object is kept from its first non-null read, so both getters
 * see the same parse.
 */
package com.pelvolor.cloud;

import android.util.Log;

import com.pelvolor.cloud.model.SourcedLink;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetHotLinkResponse extends BaseResponse {

    private JSONObject cachedJson;

    @Override
    public final JSONObject getData() {
        if (cachedJson == null)
            cachedJson = super.getData();
        return cachedJson;
    }

    public final int getVer() {
        // -1 is returned when there is no data, no "ver" key, or a value that will not read as an
        // int.
        int ver = -1;
        JSONObject data = getData();
        if (data != null && data.has("ver")) {
            try {
                ver = data.getInt("ver");
            } catch (JSONException e) {
                if (ServerConfig.debugMode)
                    Log.e("GetHotLinkResponse", e.toString());
            }
        }
        return ver;
    }

    public final List getHotLinks() {
        List links = new ArrayList(8);
        JSONObject data = getData();
        if (data != null && data.has("hotlinks")) {
            try {
                JSONArray array = data.getJSONArray("hotlinks");
                int count = array.length();
                for (int i = 0; i < count; ++i) {
                    JSONObject obj = array.getJSONObject(i);
                    // Entries that lack url, src or title are skipped. A non-object element throws
                    // and ends the loop, and the links already added are kept.
                    if (obj != null && obj.has("url") && obj.has("src") && obj.has("title"))
                        links.add(new SourcedLink(obj.getString("title"), obj.getString("url"),
                                obj.getString("src")));
                }
            } catch (JSONException e) {
                if (ServerConfig.debugMode)
                    Log.e("GetHotLinkResponse", e.toString());
            }
        }
        return links;
    }

    @Override
    public final String toString() {
        return "GetHotLinkResponse";
    }
}
