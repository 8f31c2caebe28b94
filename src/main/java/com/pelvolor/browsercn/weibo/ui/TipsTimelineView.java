/*
 * Keeps one timeline list in a static field, like HomeTimelineView, but loads through
 * RequestSender.loadTimeline and shows a tips bar with the list. The bar is inflated hidden in the
 * constructor and placed as the first child of the list's parent on attach. Its close button hides
 * it, and so does a new refresh. hideTipsTask is posted to the handler 30 seconds after each
 * attach and after each refresh reply, and it is removed on detach and whenever a refresh request
 * is sent.
 */
package com.pelvolor.browsercn.weibo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.net.RequestSender;

import java.util.ArrayList;

/**
 * 微博时间轴视图(带提示条)
 *
 */
public final class TipsTimelineView extends BaseListView{
	
    public static TipsTimelineView getExistingInstance(){
    	return instance;
    	
    }
    
	/**
	 * 获取单例
	 * @param context 上下文环境
	 * @return TipsTimelineView实例
	 */
	public static synchronized TipsTimelineView getInstance(Context context){
		if(instance == null){
			instance = new TipsTimelineView(context);
		}
		return instance;
	}

	

	@Override
	protected final BaseAdapter createAdapter() {
		return new StatusListAdapter(this);
	}

	@Override
	protected final ArrayList createData() {
		return new ArrayList(32);
	}

	@Override
	protected final void onRefresh() {
		if(!loadingMore) {
		    // Pending hideTipsTask runs are dropped here; TipsNewerCallback posts a fresh one when
		    // the reply arrives.
		    handler.removeCallbacks(hideTipsTask);
            tipsView.setVisibility(View.GONE);
			loadingMore = true;
			// sinceId stays null until TipsNewerCallback stores the top status's id.
			if(sinceId != null) {
				RequestSender.loadTimeline(hostContext, newerCallback, 
						sinceId, null, "50", null);
			} else {
				RequestSender.loadTimeline(hostContext, newerCallback,
						null, null, "25", "1");
			}
		}
	}

	@Override
	protected final void onLoadMore() {
		if(!refreshing) {
			refreshing = true;
			
			RequestSender.loadTimeline(hostContext, olderCallback, 
					null, maxId, "26", null);
		}
	}

	@Override
	public final void release() {
		super.release();
		instance = null;
	}

	//构造函数
	private TipsTimelineView(Context context){
		super(context);
		this.hostContext = context;
		
		scrollToTop();
		setOnItemClickListener(itemClickListener);
		
		tipsView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.view_weibo_tips, null);
        tipsView.setVisibility(View.GONE);
        tipsText = (TextView)tipsView.findViewById(R.id.tv_refresh_msg);
        closeButton = (ImageButton)tipsView.findViewById(R.id.imgBtn_close);
        closeButton.setOnClickListener(this);
	}
	
	@Override
    protected final void onAttachedToWindow() {
	    super.onAttachedToWindow();
	    // addView runs only when the bar is not already a child of this parent, so re-attaching to
	    // the same parent doesn't add it twice; index 0 puts it before the list.
	    ViewGroup parent = (ViewGroup)getParent();
        ViewGroup oldParent = (ViewGroup)tipsView.getParent();
        if(parent != null) {
            if(oldParent != parent) {
                parent.addView(tipsView, 0);
            }
        }
        // Removing before posting keeps repeated attaches from queueing several runs.
        handler.removeCallbacks(hideTipsTask);
        handler.postDelayed(hideTipsTask, 30000L);
    }
	
	@Override
    protected final void onDetachedFromWindow() {
	    super.onDetachedFromWindow();
        // Removed here so the task doesn't run while the view is out of a window.
        handler.removeCallbacks(hideTipsTask);
    }
	
	@Override
	public final void onClick(View v) {
	    // The base list's own click handling runs first; the close button, wired to this view in
	    // the constructor, only hides the bar.
	    super.onClick(v);
	    switch(v.getId()) {
	    case R.id.imgBtn_close:
	        tipsView.setVisibility(View.GONE);
	        break;
	    }
	}
	
	//唯一实例
	private static TipsTimelineView instance;
	
	//上下文环境
	Context hostContext;
	//最新微博id
	String sinceId;
	//上次加载的最早微博id
	String maxId;
	
	TextView tipsText;
	private ImageButton closeButton;
    RelativeLayout tipsView;
	
	//刷新的回调接口
	private JsonResponseHandler newerCallback 
		= new TipsNewerCallback(this);
	//分页请求回调接口
	private JsonResponseHandler olderCallback 
		= new TipsOlderCallback(this);
	//点击动作，打开微博详情
	protected AdapterView.OnItemClickListener itemClickListener 
		= new StatusItemClickListener(this);
	
	Runnable hideTipsTask = new AutoRefreshTask(this);
	
	JsonResponseHandler refreshCallback = new StatusCountCallback(this);
}
