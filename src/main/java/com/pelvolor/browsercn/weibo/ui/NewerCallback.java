/*
 * Handles the reply to a home timeline refresh. Statuses in the JSON reply go to the head of the
 * owner's data, then sinceId and maxId are updated and loadingMore is cleared, so the next refresh
 * may start. A parse error or a reply without statuses leaves isOk false and ends in showLoading.
 */
package com.pelvolor.browsercn.weibo.ui;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.weibo.model.WeiboStatus;

/**
 * 刷新最新微博的回调
 *
 */
final class NewerCallback extends JsonResponseHandler{

    NewerCallback(HomeTimelineView timelineView) {
    	owner = timelineView;
    }

    @Override
    public final void onSuccess(String response) {
        JSONObject json;
        JSONArray statuses;
        boolean isOk = false;
        boolean noNewWeibo = false;  //没有新的微博
    	try {
        	json = new JSONObject(response);
        	if(json.has("statuses")){
        	    statuses = json.getJSONArray("statuses");
        		int statusCount = statuses.length();
        		if(statusCount <= 0) {
                    // An empty reply counts as no new statuses only when the list is empty too.
                    if(owner.data.size() == 0) {
                        noNewWeibo = true;
                    } else{
                        noNewWeibo = false;
                    }
        		} else {
        			// Walking backwards and inserting at index 0 keeps the reply's order: [A, B,
        			// C] ends as A, B, C ahead of the old items.
        			for(int i = statusCount - 1; i >= 0; i--){
        				owner.data.add(0, WeiboStatus.fromJson(statuses.getString(i)));
        			}
        			owner.trimData();
        			owner.maxId = ((WeiboStatus) owner.data.get(owner.data.size() - 1)).idStr;
        			noNewWeibo = false;
        		}
                isOk = true;
        	}
    	} catch(JSONException ex) {
    	}
    	if(isOk) {
            if(!noNewWeibo) {    //最新微博不为空才修改
                owner.sinceId = ((WeiboStatus) owner.data.get(0)).idStr;
            }
        }else {
            owner.showLoading();
        }
        owner.startRefresh();
        owner.onLoadComplete(!noNewWeibo);    //需要加载更多出现在列表下面为true
        owner.loadingMore = false;
    }

    @Override
    public final void onFailure(Exception ex) {
    	// Failure also clears loadingMore, so a refresh can be retried.
    	Logger.error(owner.tag, "", ex);
        
        owner.startRefresh();
        owner.loadingMore = false;
        owner.showLoading();
    }
    
    final HomeTimelineView owner;
}
