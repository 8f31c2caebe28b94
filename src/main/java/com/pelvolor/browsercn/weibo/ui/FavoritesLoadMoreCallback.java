/*
 * Handles the response to FavoritesListView.onLoadMore. It stores total_number in owner.totalCount
 * and appends the status of each favorite in order. Both paths clear owner.refreshing, so another
 * page can be requested.
 */
package com.pelvolor.browsercn.weibo.ui;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.weibo.model.WeiboStatus;

/** 加载更多回调处理器 */
final class FavoritesLoadMoreCallback extends JsonResponseHandler {
	final FavoritesListView owner;
	FavoritesLoadMoreCallback(FavoritesListView owner){
		this.owner = owner;
	}
	
	@Override
	public final void onError(final Exception e) {
		Logger.error(owner.tag, "", e);
		owner.onDataLoaded(false);
		owner.refreshing = false;
		
		owner.showLoading();
	}
	
	@Override
	public final void onResponse(final String responseText) {
		boolean updated = false;
		boolean noNewData = false;
		try{
			JSONObject json = new JSONObject(responseText);
			// total_number is read first. If it is missing, the JSONException also skips the
			// favorites, and the reply is handled as not updated.
			owner.totalCount = json.getInt("total_number");
			if(json.has("favorites")){
				JSONArray statuses = json.getJSONArray("favorites");
				final int len = statuses.length();
				
				if(len > 0){
					for(int i = 0; i < len; i++){
						JSONObject jsonObj = statuses.getJSONObject(i);
						// Each favorite wraps its weibo under a status key, which is parsed as a
						// WeiboStatus.
						owner.data.add(WeiboStatus.parse(jsonObj.getString("status")));
					}
				}else{
					noNewData = true;
				}
				updated = true;
			}
		}catch(final JSONException e){
		}
		// An empty favorites array shows the done state, while an unparsed reply shows the loading
		// view instead.
		if(updated){
			if(noNewData){
				owner.showRefreshDone();
			}
		}else{
			owner.showLoading();
		}
		
		owner.onDataLoaded(false);
		owner.onLoadComplete(!noNewData);
		owner.refreshing = false;
	}
}
