/*
 * Handles the response to DetailCommentListView.onRefresh. New comments go to the head of the
 * owner's data in response order. sinceId and maxId are then taken from the first and last items.
 * Both onResponse and onError call startRefresh and clear owner.loadingMore.
 */
package com.pelvolor.browsercn.weibo.ui;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.weibo.model.Status;

/** 
 * 刷新回调处理器
 */
final class DetailRefreshCallback extends JsonResponseHandler {
	final DetailCommentListView owner;
	DetailRefreshCallback(DetailCommentListView owner){
		this.owner = owner;
	}

	@Override
	public final void onError(final Exception e) {
		Logger.error(owner.tag, "", e);
		owner.startRefresh();
		owner.loadingMore = false;
		
		owner.hideLoading();
	}
	
	/** 解析新评论并插入列表头部 */
	@Override
	public final void onResponse(final String responseText) {
		boolean updated = false;
		boolean noNewData = false;
		try{
			JSONObject json = new JSONObject(responseText);
			if(json.has("comments")){
				JSONArray statuses = json.getJSONArray("comments");
				final int len = statuses.length();
				if(len > 0){
					// Inserting from the end at index 0 keeps the response order. For [c3,c2,c1]
					// over [c0], the list becomes [c1,c0], then [c2,c1,c0], then [c3,c2,c1,c0].
					for(int i = len - 1; i >= 0; i--){
						owner.data.add(0, Status.parse(statuses.getString(i)));
					}
					owner.trimData();
					// maxId is read after trimData, so it names whichever item is last once
					// trimming is done.
					owner.maxId = ((Status)owner.data.get(owner.data.size() - 1)).idStr;
				}else{
					/** 如果没有微博内容 */
					if(owner.data.size() == 0){
						noNewData = true;
					}
				}
				updated = true;
			}
		}catch(final JSONException e){
		}
		if(updated){
			if(!noNewData){
				// This also runs for an empty reply over a non-empty list, so sinceId is reset to
				// the current first item.
				owner.sinceId = ((Status)owner.data.get(0)).idStr;
			}
		}else{
			owner.hideLoading();
		}
		
		owner.startRefresh();
		owner.onLoadComplete((!noNewData));
		owner.loadingMore = false;
	}
}
