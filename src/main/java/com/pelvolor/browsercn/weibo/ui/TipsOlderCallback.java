/*
 * Handles the reply to a TipsTimelineView paging request with the same steps as OlderCallback.
 * Statuses after the first are appended and maxId moves to the new last item. An unchanged maxId
 * or an empty reply is reported through showRefreshDone. refreshing is cleared on every outcome,
 * so onLoadMore may send again.
 */
package com.pelvolor.browsercn.weibo.ui;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.weibo.model.WeiboStatus;

final class TipsOlderCallback extends JsonResponseHandler{

    TipsOlderCallback(TipsTimelineView timelineView) {
        owner = timelineView;
    }

    @Override
    public final void onFailure(Exception ex) {
    	// Failure skips onLoadComplete and calls showLoading instead.
    	Logger.error(owner.tag, "", ex);
        owner.onDataLoaded(false);
        owner.refreshing = false;
        owner.showLoading();
    }

    @Override
    public final void onSuccess(String response) {
        boolean noOlderWeibo = false; 
        boolean isOk = false;
        
        JSONObject json;
        try {
            json = new JSONObject(response);
            if(json.has("statuses")){
                JSONArray statuses = json.getJSONArray("statuses");
                int statusCount = statuses.length();
                if(statusCount > 0) {
                	// Index 0 is skipped, so a 26-status reply appends at most 25.
                	for(int i = 1; i < statusCount; i++){
                		owner.data.add(WeiboStatus.fromJson(statuses.getString(i)));
                	}
                	String newMaxId = ((WeiboStatus) owner.data.get(owner.data.size() - 1)).idStr;
                    // A one-status reply appends nothing, so the last id equals maxId and the end
                    // has been reached.
                    if(!owner.maxId.equals(newMaxId)){
                        noOlderWeibo = false;
                        owner.maxId = newMaxId;
                    }else noOlderWeibo = true;
                }else noOlderWeibo = true;
                isOk = true;
            } 
        } catch (JSONException ex) {
        }

        if(isOk) {
            if(noOlderWeibo) {
                owner.showRefreshDone();
            }
        }else {
            owner.showLoading();
        }
        owner.onDataLoaded(false);
        owner.onLoadComplete(!noOlderWeibo);    //需要加载更多出现在列表下面为true
        owner.refreshing = false;
    }

    final TipsTimelineView owner;
}
