/*
 * Keeps one home timeline list in a static field, made lazily by getInstance and cleared by
 * release. A refresh asks for newer statuses through NewerCallback and paging asks for older ones
 * through OlderCallback. Each request sets a flag that its callback clears, so a second request of
 * the same kind is dropped while one is pending. The callbacks write sinceId and maxId, which
 * carry the paging position between requests.
 */
package com.pelvolor.browsercn.weibo.ui;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.net.RequestSender;

import java.util.ArrayList;

/**
 * 微博时间轴视图
 *
 */
public final class HomeTimelineView extends BaseListView{
    public static HomeTimelineView getExistingInstance(){
    	return instance;
    }
    
	/**
	 * 获取单例
	 * @param context 上下文环境
	 * @return HomeTimelineView实例
	 */
	public static synchronized HomeTimelineView getInstance(Context context){
		if(instance == null){
			instance = new HomeTimelineView(context);
		}
		return instance;
	}

	

	@Override
	protected final BaseAdapter createAdapter() {
		return new HomeStatusAdapter(this);
	}

	@Override
	protected final ArrayList createData() {
		return new ArrayList(32);
	}

	@Override
	protected final void onRefresh() {
		if(!loadingMore) {
			loadingMore = true;
			// sinceId stays null until NewerCallback stores the top status's id, so the first
			// refresh takes the else branch.
			if(sinceId != null) {
				RequestSender.loadStatuses(hostContext, newerCallback, 
						sinceId, null, "50", null);
			} else {
				RequestSender.loadStatuses(hostContext, newerCallback,
						null, null, "25", "1");
			}
		}
	}

	@Override
	protected final void onLoadMore() {
		if(!refreshing) {
			refreshing = true;
			
			RequestSender.loadStatuses(hostContext, olderCallback, 
					null, maxId, "26", null);
		}
	}

	@Override
	public final void release() {
		super.release();
		instance = null;
	}

	private HomeTimelineView(Context context){
		super(context);
		// Field initializers, itemClickListener among them, run right after super(context), so the
		// listener set below is already built.
		this.hostContext = context;
		
		scrollToTop();
		setOnItemClickListener(itemClickListener);
	}
	
	//唯一实例
	private static HomeTimelineView instance;
	
	//上下文环境
	Context hostContext;
	//最新微博id
	String sinceId;
	//上次加载的最早微博id
	String maxId;
	
	//刷新的回调接口
	private JsonResponseHandler newerCallback 
		= new NewerCallback(this);
	//分页请求回调接口
	private JsonResponseHandler olderCallback 
		= new OlderCallback(this);
	//点击动作，打开微博详情
	protected AdapterView.OnItemClickListener itemClickListener 
		= new ItemClickListener(this);
}
