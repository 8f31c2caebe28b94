/*
 * Handles the reply to a TipsTimelineView refresh. New statuses go to the head of the owner's
 * data, sinceId and maxId follow the first and last items, and loadingMore is cleared. A parse
 * error or a reply without statuses ends in showLoading. Every reply that reaches onSuccess, good
 * or not, then posts hideTipsTask to run 30 seconds later; onFailure does not post it.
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
final class TipsNewerCallback extends JsonResponseHandler{

    TipsNewerCallback(TipsTimelineView timelineView) {
    	owner = timelineView;
    }

    @Override
    public final void onFailure(Exception ex) {
        Logger.error(owner.tag, "", ex);

        owner.startRefresh();
        owner.showLoading();
        owner.loadingMore = false;
    }

    @Override
    public final void onSuccess(String response) {
    	boolean isOk = false;
        boolean noNewWeibo = false;  //没有新的微博
        
        JSONObject json;
        try {
            json = new JSONObject(response);
            if(json.has("statuses")){
                JSONArray statuses = json.getJSONArray("statuses");
                int statusCount = statuses.length();
                // An empty reply sets noNewWeibo only when the list is also empty, which leaves
                // sinceId untouched.
                if(statusCount <= 0) {
                    if(owner.data.size() == 0) {
                        noNewWeibo = true;
                    }else {
                        noNewWeibo = false;
                    }
                }else {
                    // Inserting from the last status to the first at index 0 keeps the reply's
                    // order at the head of the list.
                    for(int i = statusCount - 1; i >= 0; i--){
                        owner.data.add(0, WeiboStatus.fromJson(statuses.getString(i)));
                    }
                    owner.trimData();
                    owner.maxId = ((WeiboStatus) owner.data.get(owner.data.size() - 1)).idStr;
                    noNewWeibo = false;
                }
                isOk = true;
            }
        } catch (JSONException ex) {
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
        owner.handler.postDelayed(owner.hideTipsTask, 30000L);
    }
    
    final TipsTimelineView owner;
}
