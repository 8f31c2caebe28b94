/*
 * Handles the reply to a home timeline paging request. Statuses are appended to the owner's data
 * and maxId moves to the new last item; when it doesn't move, the end of the timeline is reported
 * through showRefreshDone. refreshing is cleared on both success and failure, letting onLoadMore
 * send again.
 */
package com.pelvolor.browsercn.weibo.ui;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.weibo.model.WeiboStatus;

final class OlderCallback extends JsonResponseHandler{

    OlderCallback(HomeTimelineView timelineView) {
        owner = timelineView;
    }

    @Override
    public final void onSuccess(String response) {
        JSONObject json;
        JSONArray statuses;
        boolean isOk = false;
        boolean noOlderWeibo = false; 
        try {
            json = new JSONObject(response);
            if(json.has("statuses")){
            	statuses = json.getJSONArray("statuses");
                int statusCount = statuses.length();
                if(statusCount > 0) {
                	// Starting at 1 drops the first returned status, so a full reply to the
                	// request's count of 26 appends at most 25.
                	for(int i = 1; i < statusCount; i++){
                		owner.data.add(WeiboStatus.fromJson(statuses.getString(i)));
                	}
                	String newMaxId = ((WeiboStatus) owner.data.get(owner.data.size() - 1)).idStr;
                    // A one-status reply appends nothing, so the last id still equals maxId and no
                    // older statuses remain.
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

    @Override
    public final void onFailure(Exception ex) {
    	Logger.error(owner.tag, "", ex);
        owner.onDataLoaded(false);
        owner.refreshing = false;
        owner.showLoading();
    }

    final HomeTimelineView owner;
}
