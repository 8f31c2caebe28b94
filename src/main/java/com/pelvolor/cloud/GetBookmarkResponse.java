/*
 * Turns the "bookmark" array of the response data into a list of PageItem objects. Nothing is
 * cached here, so every call re-reads the data and builds a new list.
 */
package com.pelvolor.cloud;

import android.util.Log;

import com.pelvolor.cloud.model.PageItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetBookmarkResponse extends BaseResponse {

    public final List getBookmarks() {
        List items = new ArrayList(8);
        JSONObject data = getData();
        if (data != null && data.has("bookmark")) {
            try {
                JSONArray array = data.getJSONArray("bookmark");
                int count = array.length();
                for (int i = 0; i < count; ++i) {
                    JSONObject item = array.getJSONObject(i);
                    // Entries with url, title and parent become PageItems built from those three.
                    // Otherwise, an entry whose "bookmark" field reads "0" becomes a PageItem
                    // without a url but with level, order, an edit flag and an id. Any other entry
                    // is skipped. A JSONException, such as a missing "level" in the second form,
                    // ends the loop, but items added before it are still returned.
                    if (item != null && item.has("url") && item.has("title") && item.has("parent"))
                        items.add(new PageItem(item.getString("title"), item.getString("url"), item.getInt("parent")));
                    else if (item != null && "0".equals(item.optString("bookmark")))
                        items.add(new PageItem(item.getString("title"), item.getInt("parent"), item.getInt("level"),
                                item.getInt("order"), "1".equals(item.optString("edit")), item.getInt("id")));
                }
            } catch (JSONException e) {
                if (ServerConfig.debugMode)
                    Log.e("GetBookmarkResponse", e.toString());
            }
        }
        return items;
    }

}
