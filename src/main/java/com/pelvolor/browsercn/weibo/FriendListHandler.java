/*
 * Collects the friend list page by page. Each response's users become ContactItem entries with a
 * sort key and are appended to friendItems. The next page is then requested with next_cursor, or,
 * once the cursor reaches 0, loading is cleared and a refresh is posted. Errors, including
 * malformed JSON, clear loading and post a reset of the update controls.
 */
package com.pelvolor.browsercn.weibo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelvolor.browsercn.weibo.util.SortKeyUtils;
import com.pelvolor.browsercommon.model.ContactItem;
import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.util.Logger;

final class FriendListHandler extends JsonResponseHandler {
    final WeiboFriendActivity activity;

    FriendListHandler(WeiboFriendActivity weibofriendactivity) {
        activity = weibofriendactivity;
    }

    @Override
	public final void onError(Exception exception) {
        WeiboFriendActivity.clearLoading(activity);
        activity.handler.post(new ResetFriendListRunnable(this));
        Logger.error("weibo", "mGetFriendListener", exception);
    }

    @Override
	public final void onComplete(String s) {
        Logger.debug("weibo", s);
        try {
            JSONObject jsonobject = new JSONObject(s);
            if (jsonobject.has("users")) {
                JSONArray jsonarray = jsonobject.getJSONArray("users");
                int i = jsonarray.length();
                for(int j = 0; j < i; j++) {
                	ContactItem contactitem = new ContactItem();
                	// Each user needs idstr, screen_name and profile_image_url. A missing field
                	// throws JSONException and sends the page to onError, but entries added
                	// earlier in this page stay in friendItems.
                	contactitem.id = ((JSONObject)jsonarray.get(j)).getString("idstr");
                	contactitem.screenName = ((JSONObject)jsonarray.get(j)).getString("screen_name");
                	contactitem.profileImageUrl = ((JSONObject)jsonarray.get(j)).getString("profile_image_url");
                	String key = SortKeyUtils.getSortKey(contactitem.screenName);
                	// A key starting with # is replaced by # plus the full screen name. For
                	// example, if the key for "9lives" starts with #, the key becomes "#9lives",
                	// and such names order among themselves by their own text. The key must be
                	// non-empty for substring(0, 1).
                	if("#".equals(key.substring(0, 1))) {
                		key = (new StringBuilder("#")).append(contactitem.screenName).toString();
                	}
                	
                	contactitem.sortKey = key;
                	activity.friendItems.add(contactitem);
                }
            }
            
            // Without next_cursor, the previous nextCursor is used again as the cursor.
            if(jsonobject.has("next_cursor")) {
            	activity.nextCursor = jsonobject.getString("next_cursor");
            }
            // A cursor of "0" marks the last page. Any other value becomes cursorPosition, and
            // requestFriends fetches the next page.
            if(Integer.valueOf(activity.nextCursor).intValue() == 0) {
            	WeiboFriendActivity.clearLoading(activity);
            	activity.handler.post(new FriendRefreshTask(this));
            } else {
	            activity.cursorPosition = activity.nextCursor;
	            WeiboFriendActivity.requestFriends(activity);
            }
        } catch (JSONException e) {
            onError(e);
        }
    }
}
