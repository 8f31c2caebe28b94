/*
 * Uploads a device's bookmarks as a flat array of bookmark and folder nodes, each naming its
 * parent. The constructor turns on gzip compression and encoding, so createProto compresses the
 * JSON and sends it text-encoded. Folder nodes also carry id, level, order and an edit flag.
 */
package com.pelvolor.cloud;

import android.content.Context;

import com.pelvolor.cloud.model.PageItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SetBookmarkRequest extends BaseRequest {
	private SetBookmarkResponse mResponse;
	private int itemNumber;
	private String device;
	private List bookmarks;

	public SetBookmarkRequest(Context context, int itemNumber, String device,
			List bookmarks) {
		super(context);
		this.itemNumber = itemNumber;
		this.device = device;
		this.bookmarks = bookmarks;
		setCompression("gzip");
		setEncoding("1");
	}

	@Override
	protected final JSONObject buildData() throws JSONException {
		JSONObject data = new JSONObject();
		data.put("device", device);
		data.put("itemnumber", itemNumber);
		JSONArray bookmarkNodes = new JSONArray();
		// A null or empty list still sends an empty bookmark array instead of leaving out the key.
		// Elements are cast to PageItem, so any other type throws ClassCastException, which
		// createProto catches and turns into a send failure.
		if (bookmarks != null && bookmarks.size() > 0) {
			JSONObject node;
			for (PageItem item : (List<PageItem>) bookmarks) {
				node = new JSONObject();
				if (item.isBookmark()) {
					node.put("title",
							item.getTitle());
					node.put("url",
							item.getUrl());
					// Flags are the strings "1" and "0", not booleans, following the same
					// convention as the request header.
					node.put("bookmark", "1");
					node.put("parent",
							item.getParent());
				} else {
					node.put("id", item.getFolderId());
					node.put("title",
							item.getTitle());
					node.put("bookmark", "0");
					node.put("parent",
							item.getParent());
					node.put("level",
							item.getLevel());
					node.put("order",
							item.getOrder());
					node.put("edit", item.isEditable()?"1":"0");
				}
				bookmarkNodes.put(node);
			}
		}
		data.put("bookmark", bookmarkNodes);
		return data;
	}

	@Override
	protected final String getCommand() {
		return "setbookmark";
	}

	@Override
	public final BaseResponse newResponse() {
		if (mResponse == null)
			mResponse = new SetBookmarkResponse();
		return mResponse;
	}

	@Override
	public final String toString() {
		return "SetBookmarkRequest";
	}

}
