/*
 * Provides a ListView with a pull-down refresh header and a tap-to-load-more footer; subclasses
 * supply the data list, the adapter, and the refresh and load-more actions. onTouchEvent moves an
 * int state between 3 (idle, header hidden), 1 (pulling), 0 (pulled far enough, release to
 * refresh) and 2 (refresh triggered), and updateHeaderState redraws the header for each state. A
 * third of the drag distance becomes the header's top padding. Loading results are applied by
 * posting runnables to the handler.
 */
package com.pelvolor.browsercn.weibo.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.util.CursorUtils;
import com.pelvolor.browsercommon.util.DisplayUtil;

import java.util.ArrayList;

/**
 * 自定义的列表视图
 * 
 * 
 */
public abstract class BaseListView extends ListView implements OnClickListener,
		OnScrollListener {
	/** 主线程handler */
	protected Handler handler = new Handler();
	/** 正在加载更多 */
	protected boolean loadingMore = false;
	/** 正在下拉刷新 */
	protected boolean refreshing = false;
	/** 刷新列表监听器 */
	protected ListRefreshable refreshListener;
	/** 加载列表监听器 */
	protected ListScrollable loadListener;
	/** 调试Tag标签 */
	protected String tag = this.getClass().getSimpleName();

	/** 下拉更新的布局 */
	LinearLayout headerView;
	/** 是否在触屏 */
	private boolean touchActive;
	/** 下拉箭头图标 */
	ImageView arrowView;
	/** 下拉进度条 */
	ProgressBar headerProgress;
	/** 下拉提示图标 */
	TextView tipsView;
	/** 上一次更新的地方 */
	private View dashLine;
	/** 触摸Y坐标 */
	private int touchStartY;
	/** 下拉头部高度 */
	private int headerHeight;
	/** 最后一行布局 */
	LinearLayout footerView;
	/** 最后一行进度条 */
	ProgressBar footerProgress;
	/** 第一个可视元素 */
	private int firstVisibleItem;
	/**
	 * Set when a pull crosses the threshold, so that a return to state 1 flips the arrow back
	 * down.
	 */
	private boolean flipped;
	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;
	/** 下拉头部的顶部偏移 */
	int scrollOffset;
	/** 列表状态： */
	private int state;
	/** 列表数据信息 */
	protected ArrayList data;
	/** 列表的适配器 */
	protected BaseAdapter adapter;
	protected Context context;

	/** 构造函数 */
	public BaseListView(Context paramContext) {
		this(paramContext, null);
		// context is assigned only here, after the two-argument constructor, including createData
		// and createAdapter, has returned.
		context = paramContext;
	}

	/** 构造函数 */
	public BaseListView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);

		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setFastScrollEnabled(true);
		setBackgroundColor(Color.WHITE);
		setCacheColorHint(Color.WHITE);
		setScrollbarFadingEnabled(true);
		setVerticalFadingEdgeEnabled(false);
		setDividerHeight(0);
		setSelector(new ColorDrawable(Color.WHITE));

		// 下拉刷新初始化
		headerView = (LinearLayout) LayoutInflater.from(paramContext).inflate(
				R.layout.view_list_header, null);
		arrowView = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
		tipsView = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		dashLine = headerView.findViewById(R.id.dash_line);
		Context currentContext = context;
		// A top padding of minus the header's own height (41 dp in pixels) starts the header fully
		// hidden above the first row.
		headerHeight = DisplayUtil.dipToPx(41.0F);
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();
		addHeaderView(headerView);

		footerView = (LinearLayout) LayoutInflater.from(paramContext).inflate(
				R.layout.view_list_footer, null);
		// The list itself handles footer clicks, in onClick.
		footerView.setOnClickListener(this);

		footerProgress = (ProgressBar) footerView.findViewById(android.R.id.progress);
		addFooterView(footerView);

		setOnScrollListener(this);

		// 动画初始化
		flipUpAnimation = new RotateAnimation(0.0F, -180.0F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250L);
		flipUpAnimation.setFillAfter(true);

		flipDownAnimation = new RotateAnimation(-180.0F, 0.0F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(200L);
		flipDownAnimation.setFillAfter(true);

		state = 3;

		// These run inside this constructor, before any subclass field initializers, so createData
		// and createAdapter must not depend on subclass fields.
		data = createData();
		adapter = createAdapter();
		setAdapter(adapter);
	}

	/** 隐藏加载更多的进度条 */
	static void updateDataState(BaseListView view) {
		view.footerProgress.setVisibility(View.GONE);
	}

	private void updateHeaderState() {
		// State 0 flips the arrow up and shows the release hint. State 1 shows the pull hint and
		// flips the arrow down only when coming back from 0. State 2 jumps to the top. State 3
		// hides the header and restores the arrow.
		switch (state) {
		case 0:
			arrowView.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.GONE);
			tipsView.setVisibility(View.VISIBLE);
			arrowView.clearAnimation();
			arrowView.startAnimation(flipUpAnimation);
			tipsView.setText(R.string.weibo_release_refresh);
			break;
		case 1:
			headerProgress.setVisibility(View.GONE);
			tipsView.setVisibility(View.VISIBLE);
			arrowView.clearAnimation();
			arrowView.setVisibility(View.VISIBLE);
			if (flipped) {
				flipped = false;
				arrowView.clearAnimation();
				arrowView.startAnimation(flipDownAnimation);
				tipsView.setText(R.string.weibo_drop_down_refresh);
			} else {
				tipsView.setText(R.string.weibo_drop_down_refresh);
			}
			break;
		case 2:
			scrollToTop();
			break;
		case 3:
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			headerProgress.setVisibility(View.GONE);
			arrowView.clearAnimation();
			arrowView.setImageResource(R.drawable.weibo_ic_dropdown);
			tipsView.setText(R.string.weibo_refresh_complete);
			if (loadListener != null) {
				ListScrollable listener = loadListener;
			}
			break;
		}
	}

	/**
	 * 数据加载结束通知
	 * 
	 * @param flag
	 *            是否刷新
	 */
	protected final void onDataLoaded(boolean flag) {
		// true notifies the adapter and returns the header to state 3 through NotifyDataRunnable.
		// Both branches post, so the work runs on the handler's thread, not the caller's.
		if (flag) {
			handler.post(new NotifyDataRunnable(this));
		} else {
			handler.post(new DataChangedRunnable(this));
		}
	}

	/**
	 * 是否允许下拉刷新，子类重写
	 */
	protected boolean isPullEnabled() {
		return true;
	}

	/**
	 * 生成适配器，子类重写
	 */
	protected abstract BaseAdapter createAdapter();

	/**
	 * 读取数据完成，隐藏进度条
	 */
	protected final void onLoadComplete(boolean flag) {
		if (flag) {
			handler.post(new ShowLoadingRunnable(this));
		} else {
			handler.post(new HideLoadingRunnable(this));
		}
	}

	/** 子类重写 */
	protected abstract ArrayList createData();

	/** 下拉刷新，子类重写 */
	protected abstract void onRefresh();

	/** 加载更多，子类重写 */
	protected abstract void onLoadMore();

	protected final void startRefresh() {
		onDataLoaded(true);
	}

	/** 丢弃多于50条的数据 */
	protected final void trimData() {
		// Keeps the first 50 items and removes from the end so nothing shifts: 63 items means
		// removing indices 62 down to 50, which is 13 removals.
		if (data != null && data.size() > 50) {
			for (int i = data.size() - 1; i >= 50; i--) {
				data.remove(i);
			}
		}
	}

	/**
	 * 释放资源
	 */
	public void release() {
		CursorUtils.release(data);
		setAdapter(null);
		refreshListener = null;
		loadListener = null;
		context = null;
	}

	/** 隐藏"上一次浏览到此"的横线 */
	protected final void hideDashLine() {
		dashLine.setVisibility(View.GONE);
	}

	/** 滚动到顶部 */
	public final void scrollToTop() {
		setSelection(0);
		// The list jumps to the first row at once; the rest happens in a posted
		// RefreshAnimRunnable.
		handler.post(new RefreshAnimRunnable(this));
	}

	/** 更改标题状态 */
	protected final void resetHeader() {
		state = 3;
		updateHeaderState();
	}

	/**
	 * showLoading, hideLoading, showRefreshDone and hideRefreshDone each only post a runnable to
	 * the handler and return at once.
	 */
	protected final void showLoading() {
		handler.post(new LoadFailToastRunnable(this));
	}

	protected final void hideLoading() {
		handler.post(new CommentsLoadFailToastRunnable(this));
	}

	protected final void showRefreshDone() {
		handler.post(new EmptyToastRunnable(this));
	}

	protected final void hideRefreshDone() {
		handler.post(new CommentsEmptyToastRunnable(this));
	}

	/**
	 * 点击了加载更多
	 */
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.list_view_footer:
			// updateDataState hides this progress again.
			footerProgress.setVisibility(View.VISIBLE);
			onLoadMore();
			break;
		}
	}

	/**
	 * 滚动监听
	 */
	public void onScroll(AbsListView paramAbsListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Saved so that onTouchEvent starts a pull only when the list is scrolled to the top.
		this.firstVisibleItem = firstVisibleItem;
	}

	/**
	 * 滚动状态改变
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * 触屏事件
	 */
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		boolean flag;
		// With pulling disabled, every event goes straight to ListView. Otherwise the event still
		// goes to ListView after the header logic, so normal scrolling keeps working.
		if (!isPullEnabled()) {
			flag = super.onTouchEvent(paramMotionEvent);
		} else {
			switch (paramMotionEvent.getAction()) {
			default:
				break;
			case MotionEvent.ACTION_DOWN:
				if (firstVisibleItem == 0 && !touchActive) {
					touchActive = true;
					touchStartY = (int) paramMotionEvent.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				// Releasing from state 1 (not pulled far enough) collapses the header, and
				// releasing from state 0 starts the refresh (state 2). A release during state 2 or
				// 4 changes no state.
				if (state != 2 && state != 4) {
					if (state == 1) {
						state = 3;
						updateHeaderState();
					}
					if (state == 0) {
						state = 2;
						updateHeaderState();
					}
				}
				touchActive = false;
				flipped = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture never refreshes; it only collapses the header.
				if (state != 2 && state != 4) {
					state = 3;
					updateHeaderState();
				}
				touchActive = false;
				flipped = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int moveY = (int) paramMotionEvent.getY();
				// If the list reaches the top part-way through a gesture, the pull is measured
				// from the finger's current position.
				if (!touchActive && firstVisibleItem == 0) {
					touchActive = true;
					touchStartY = moveY;
				}
				if (state != 2 && touchActive && state != 4) {
					if (state == 0) {
						setSelection(0);
						// The drag is divided by 3 before it is compared with headerHeight. With
						// headerHeight 82 px, a 246 px drag gives 82 and enters state 0, while 120
						// px gives 40 and stays in state 1. Dragging back above the start point
						// collapses to state 3.
						if ((moveY - touchStartY) / 3 < headerHeight
								&& moveY - touchStartY > 0) {
							state = 1;
							updateHeaderState();
						} else if (moveY - touchStartY <= 0) {
							state = 3;
							updateHeaderState();
						}
					}
					if (state == 1) {
						setSelection(0);
						if ((moveY - touchStartY) / 3 >= headerHeight) {
							state = 0;
							flipped = true;
							updateHeaderState();
						} else if (moveY - touchStartY <= 0) {
							state = 3;
							updateHeaderState();
						}
					}
					if (state == 3 && moveY - touchStartY > 0) {
						state = 1;
						updateHeaderState();
					}
					// The padding is -headerHeight plus a third of the drag: with 82 px and a 120
					// px drag, -82 + 40 = -42, so 40 px of the header shows.
					if (state == 1) {
						headerView.setPadding(0, -1 * headerHeight
								+ (moveY - touchStartY) / 3, 0, 0);
					}
					if (state == 0) {
						// Past the threshold the padding becomes positive; for example, a 300 px
						// drag gives 100 - 82 = 18 px of space above the header.
						scrollOffset = (moveY - touchStartY) / 3 - headerHeight;
						headerView.setPadding(0, scrollOffset, 0, 0);
					}
				}
				break;
			}
			flag = super.onTouchEvent(paramMotionEvent);
		}
		return flag;
	}
}
