/*
 * Handles the response to DetailCommentListView.onLoadMore. It appends parsed comments to the
 * owner's data and moves maxId to the new last item. Both the success and error paths clear
 * owner.refreshing, so the next load-more can start.
 */
package com.pelvolor.browsercn.weibo.ui;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.weibo.model.Status;

/** 加载更多回调处理器 */
final class DetailLoadMoreCallback extends JsonResponseHandler {
	final DetailCommentListView owner;
	DetailLoadMoreCallback(DetailCommentListView owner){
		this.owner = owner;
	}
	
	@Override
	public final void onError(final Exception e) {
		Logger.error(owner.tag, "", e);
		owner.onDataLoaded(false);
		owner.refreshing = false;
		
		owner.hideLoading();
	}
	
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
					// Index 0 is skipped, so a request for 26 adds at most 25 comments. If only
					// one comment comes back, nothing is added, lastId equals maxId because maxId
					// already names the last item, and the list is marked as having no more data.
					for(int i = 1; i < len; i++){
						owner.data.add(Status.parse(statuses.getString(i)));
					}
					final String lastId = ((Status)owner.data.get(owner.data.size() - 1)).idStr;
					if(!owner.maxId.equals(lastId)){
						owner.maxId = lastId;
					}else{
						noNewData = true;
					}
				}else{
					noNewData = true;
				}
				updated = true;
			}
		}catch(final JSONException e){
		}
		// A parsed reply with nothing new shows the done state; a reply lacking a comments array,
		// or with bad JSON, only hides the loading view.
		if(updated){
			if(noNewData){
				owner.hideRefreshDone();
			}
		}else{
			owner.hideLoading();
		}
		
		owner.onDataLoaded(false);
		owner.onLoadComplete(!noNewData);
		owner.refreshing = false;
	}
}
