/*
 * Handles the response to FavoritesListView.onRefresh. It stores total_number in owner.totalCount
 * and puts each favorite's status at the head of the list in response order. Both onResponse and
 * onError call startRefresh and clear owner.loadingMore. Errors and unparsed replies call
 * showLoading.
 */
package com.pelvolor.browsercn.weibo.ui;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.weibo.model.WeiboStatus;

/**
 * 刷新回调处理器
 */
final class FavoritesRefreshCallback extends JsonResponseHandler {
	final FavoritesListView owner;
	FavoritesRefreshCallback(FavoritesListView owner){
		this.owner = owner;
	}
	
	@Override
	public final void onError(final Exception e) {
		Logger.error(owner.tag, "", e);
		owner.startRefresh();
		owner.loadingMore = false;
		
		owner.showLoading();
	}
	
	@Override
	public final void onResponse(final String responseText) {
		boolean updated = false;
		boolean noNewData = false;
		try{
			JSONObject json = new JSONObject(responseText);
			owner.totalCount = json.getInt("total_number");
			if(json.has("favorites")){
				JSONArray statuses = json.getJSONArray("favorites");
				final int len = statuses.length();
				if(len > 0){
					// Walking backwards while inserting at index 0 leaves the items in response
					// order. onRefresh has already cleared the list, so these items make up the
					// whole first page.
					for(int i = len - 1; i >= 0; i--){
						JSONObject jsonObj = statuses.getJSONObject(i);
						owner.data.add(0, WeiboStatus.parse(jsonObj.getString("status")));
					}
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
		if(!updated){
			owner.showLoading();
		}
		
		owner.startRefresh();
		owner.onLoadComplete((!noNewData));
		owner.loadingMore = false;
	}
}
