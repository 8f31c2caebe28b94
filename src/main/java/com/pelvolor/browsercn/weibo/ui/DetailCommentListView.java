/*
 * Shows the comments of the weibo named by weiboId as a list that measures all its rows at full
 * height. onRefresh fetches newer comments into DetailRefreshCallback, and onLoadMore fetches
 * older ones into DetailLoadMoreCallback. Those callbacks update data, sinceId and maxId and clear
 * the busy flag. Refresh is guarded by loadingMore and load-more by refreshing; each flag is set
 * here and reset by the matching callback.
 */
package com.pelvolor.browsercn.weibo.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.net.RequestSender;

import java.util.ArrayList;

/**
 * 微博评论列表界面
 */
public final class DetailCommentListView extends BaseListView {

	/** 微博唯一id */
	private String weiboId;
	/**
	 * Id of the last list item, set by both callbacks and sent as the cursor of onLoadMore.
	 */
	String maxId;
	/**
	 * Id of the first list item after a refresh. It stays null until a refresh has set it, and
	 * setting it switches onRefresh to the 50-item request.
	 */
	String sinceId;
	/** 新微博加载回调 */
	private JsonResponseHandler refreshCallback = new DetailRefreshCallback(this);
	/** 旧微博加载回调 */
	private JsonResponseHandler loadMoreCallback = new DetailLoadMoreCallback(this);
	/** 列表项目点击事件处理器 */
	protected AdapterView.OnItemClickListener itemClickListener = new DetailCommentClickListener(this);

	/** 运行上下文 */
	Context hostContext;

	/** 评论ListView */
	public DetailCommentListView(Context context, String id){
		super(context);
		this.hostContext = context;
		this.weiboId = id;
		
		scrollToTop();
		setOnItemClickListener(itemClickListener);
		
		hideDashLine();
		setVerticalScrollBarEnabled(false);
	}
	
	@Override
	protected final boolean isPullEnabled() {
		return false;
	}
	
	@Override
	protected final BaseAdapter createAdapter() {
		return new DetailCommentAdapter(this);
	}

	@Override
	protected final ArrayList createData() {
		return new ArrayList(16);
	}
	
	@Override
	protected final void onRefresh() {
		if(!loadingMore){
			loadingMore = true;
			if(sinceId != null){
				RequestSender.requestComments(hostContext, refreshCallback, weiboId, sinceId, null, "50", null);
			}else{
				RequestSender.requestComments(hostContext, refreshCallback, weiboId, null, null, "25", "1");
			}
		}
	}
	
	@Override
	protected final void onLoadMore() {
		if(!refreshing){
			refreshing = true;
			RequestSender.requestComments(hostContext, loadMoreCallback, weiboId, null, maxId, "26", null);
		}
	}
	
	/** 以最大高度测量，显示全部项目 */
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by two because MeasureSpec keeps the mode in the top two bits.
		// AT_MOST with this huge bound lets the list take the height of all its rows.
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, View.MeasureSpec.AT_MOST));
	}
}
