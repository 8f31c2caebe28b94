/*
 * Counts the entries of the statuses array in a JSON response. When there is at least one, it
 * posts an UnreadCountUpdater with that count as text to the owner's handler.
 */
package com.pelvolor.browsercn.weibo.ui;

import org.json.JSONArray;
import org.json.JSONObject;

import com.pelvolor.browsercommon.net.JsonResponseHandler;

final class StatusCountCallback extends JsonResponseHandler {
	final TipsTimelineView owner;

	StatusCountCallback(TipsTimelineView owner) {
		this.owner = owner;
	}

	@Override
	public final void onSuccess(String json) {
		int s = 0;
		try {
			JSONObject object = new JSONObject(json);
			if (object.has("statuses")) {
				JSONArray statuses = object.getJSONArray("statuses");
				if (statuses != null)
					s = statuses.length();
			}
		} catch (Exception e) {
			// Malformed JSON counts as zero, so no tip is shown; a missing statuses key also
			// leaves the count at zero.
			s = 0;
		}
		if (s > 0) {
			final String countStr = String.valueOf(s);
			owner.handler.post(new UnreadCountUpdater(this, countStr));
		}
	}
}
