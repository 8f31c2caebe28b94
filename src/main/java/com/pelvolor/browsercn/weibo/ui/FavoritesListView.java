/*
 * Shows the user's favorited weibos, paged by page number, as one shared list view obtained
 * through getInstance. onRefresh clears the data and asks for page 1. onLoadMore asks for the next
 * page while totalCount spans more than one page; both callbacks set totalCount from total_number.
 * Rows are drawn by BaseStatusAdapter, and taps go to DetailItemClickListener.
 */
package com.pelvolor.browsercn.weibo.ui;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.net.RequestSender;

import java.util.ArrayList;

/**
 * 微博收藏列表界面
 */
public final class FavoritesListView extends BaseListView{
	
	/**
	 * Shared instance; release sets it back to null, so the next getInstance builds a fresh view
	 * with the context passed then.
	 */
	private static FavoritesListView instance;
	
	int totalCount = 0;         //数据总数
	private int page = 1;       //当前页
	private int pageSize = Integer.parseInt("25"); //单页大小
	private boolean hasMore = true;  //判断是否还下页
	/** 加载更多回调 */
	private JsonResponseHandler loadMoreCallback = new FavoritesLoadMoreCallback(this);
	/** 刷新数据回调 */
	private JsonResponseHandler refreshCallback = new FavoritesRefreshCallback(this);
	/** 列表项目点击事件处理器 */
	protected AdapterView.OnItemClickListener itemClickListener = new DetailItemClickListener(this);
		
	/** 运行上下文 */
	Context hostContext;
	private FavoritesListView(Context context){
		super(context);
		this.hostContext = context;
		
		scrollToTop();
		setOnItemClickListener(itemClickListener);
	}
	
	/** 获取唯一实例 */
	public static synchronized FavoritesListView getInstance(Context context){
		// Later calls ignore their context argument and return the view built first.
		if(instance == null){
			instance = new FavoritesListView(context);
		}
		return instance;
	}
	
	public static FavoritesListView getExistingInstance(){
		return instance;
	}
	
	private static final String count = "25";
	@Override
	protected final boolean isPullEnabled() {
		return false;
	}
	
	@Override
	protected final BaseAdapter createAdapter() {
		return new BaseStatusAdapter(this);
	}

	@Override
	protected final ArrayList createData() {
		return new ArrayList(32);
	}
	
	@Override
	protected final void onRefresh() {
		if(!loadingMore){
			// Data is cleared before the request, so the refresh callback fills an empty list from
			// page 1.
			data.clear();
			page = 1;
			loadingMore = true;
			if(hasMore){
				RequestSender.requestFavorites(hostContext, refreshCallback, count, "1");
			}

		}
	}
	
	@Override
	protected final void onLoadMore() {
		if(!refreshing){
			refreshing = true;
			// The page total is totalCount divided by pageSize, rounded up. For example, 51 items
			// give 51/25 + 1 = 3 pages, and 50 items give 2.
			int total = totalCount%pageSize == 0 ? totalCount/pageSize : totalCount /pageSize + 1;
			if (total != 1) {
				page++;
				RequestSender.requestFavorites(hostContext, loadMoreCallback, count, String.valueOf(page));
			} else {
				// With a single page nothing is requested, so the flag is reset here because no
				// callback will reset it.
				refreshing = false;
			}
		}
	}
	
	@Override
	public final void release() {
		super.release();
		instance = null;
	}
}
