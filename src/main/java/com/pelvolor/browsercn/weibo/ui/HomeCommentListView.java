/*
 * Shows the comments the user has received as one shared list view. onRefresh fetches newer
 * comments into HomeRefreshCallback, and onLoadMore fetches older ones into HomeLoadMoreCallback.
 * Those callbacks keep oldestId on the first list item and newestId on the last. Refresh is
 * guarded by loadingMore and load-more by refreshing; each is set here and cleared by the matching
 * callback.
 */
package com.pelvolor.browsercn.weibo.ui;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.net.RequestSender;

import java.util.ArrayList;

/**
 * 微博评论列表界面
 */
public final class HomeCommentListView extends BaseListView {
	
	/**
	 * Shared instance; release sets it to null, so getInstance then builds a new view.
	 */
	private static HomeCommentListView instance;

	/** 仅处理最新微博 */
	String oldestId;
	/** 仅处理旧微博 */
	String newestId;
	/** 新微博加载回调 */
	private JsonResponseHandler refreshCallback = new HomeRefreshCallback(this);
	/** 旧微博加载回调 */
	private JsonResponseHandler loadMoreCallback = new HomeLoadMoreCallback(this);
	/** 列表项目点击事件处理器 */
	protected AdapterView.OnItemClickListener itemClickListener = new HomeItemClickListener(this);

	/** 运行上下文 */
	Context hostContext;
	private HomeCommentListView(Context context){
		super(context);
		this.hostContext = context;
		
		scrollToTop();
		setOnItemClickListener(itemClickListener);
	}
	
	/** 获取唯一实例 */
	public static synchronized HomeCommentListView getInstance(Context context){
		if(instance == null){
			instance = new HomeCommentListView(context);
		}
		return instance;
	}
	
	public static HomeCommentListView getExistingInstance(){
		return instance;
	}
	
	@Override
	protected final BaseAdapter createAdapter() {
		return new HomeCommentAdapter(this);
	}

	@Override
	protected final ArrayList createData() {
		return new ArrayList(32);
	}
	
	@Override
	protected final void onRefresh() {
		if(!loadingMore){
			loadingMore = true;
			// oldestId is null until a refresh has added data. The first request asks for page 1
			// with 25 items, and later ones send oldestId and ask for up to 50.
			if(oldestId != null){
				RequestSender.requestCommentsToMe(hostContext, refreshCallback, oldestId, null, "50", null);
			}else{
				RequestSender.requestCommentsToMe(hostContext, refreshCallback, null, null, "25", "1");
			}
		}
	}
	
	@Override
	protected final void onLoadMore() {
		if(!refreshing){
			refreshing = true;
			// newestId is the cursor here, and the count of 26 pairs with HomeLoadMoreCallback
			// skipping the first returned comment.
			RequestSender.requestCommentsToMe(hostContext, loadMoreCallback, null, newestId, "26", null);
		}
	}

	
	@Override
	public final void release() {
		super.release();
		instance = null;
	}
}
