/*
 * The single shared Weibo home screen: a header bar, a footer bar and a container holding exactly
 * one list view at a time. switchTab swaps the container's child for the singleton list of the
 * chosen tab and sets the header title. Tab 0 is reached from a footer button, while tabs 1 to 3
 * come from a quick-action menu built from parallel icon and title arrays. release tears down
 * every list singleton that exists and clears the shared instance and context, so the next
 * getInstance(Context) builds a new view.
 */
package com.pelvolor.browsercn.weibo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercn.weibo.WeiboSendActivity;
import com.pelvolor.browsercommon.BrowserActivity;
import com.pelvolor.browsercommon.ConfigurationListener;
import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.ui.FooterBar;
import com.pelvolor.browsercommon.ui.HeaderBar;
import com.pelvolor.browsercommon.widget.QuickAction;

public final class WeiboHomeView extends LinearLayout implements
		View.OnClickListener, ConfigurationListener {
	/**
	 * Shared instance; getInstance() without arguments returns null until the Context overload has
	 * run, and again after release.
	 */
	private static WeiboHomeView instance;
	private HeaderBar headerBar;
	private LinearLayout container;
	private BaseListView listView;
	/**
	 * -1 matches no tab, so the constructor's switchTab(0) always installs the first list.
	 */
	private int tabIndex = -1;
	/**
	 * Entry i of tabIcons and tabTitles becomes menu item i, which opens tab i + 1; both arrays
	 * must keep the same length and order.
	 */
	private int[] tabIcons = {
			R.drawable.toolbar_ic_mention, R.drawable.toolbar_ic_comment,
			R.drawable.toolbar_ic_favorite };
	private int[] tabTitles =
			{
					R.string.weibo_at_me, R.string.weibo_comments_title,
					R.string.weibo_favorites };
	private FooterBar footerBar;
	QuickAction menu;
	/**
	 * Shared by the menu and all list singletons; onClick casts it to BrowserActivity for the
	 * imgBtn2 button.
	 */
	private static Context context;
	
	public static WeiboHomeView getInstance() {
		return instance;
	}

	public static synchronized WeiboHomeView getInstance(Context ctx) {
		// Set before the first view is built: its constructor shows tab 0 through this context.
		context = ctx;
		if (instance == null)
			instance = new WeiboHomeView(ctx);
		return instance;
	}

	private WeiboHomeView(Context ctx) {
		super(ctx);
		LayoutInflater.from(ctx).inflate(R.layout.weibo_home, this);
		this.headerBar = ((HeaderBar) findViewById(R.id.header_bar));
		this.footerBar = ((FooterBar) findViewById(R.id.footer_bar));
		// 1 is LinearLayout.VERTICAL.
		setOrientation(1);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// All four footer buttons and both header buttons go to onClick, which tells them apart by
		// view id.
		footerBar.setButtonClickListener(0, this);
		footerBar.setButtonClickListener(1, this);
		footerBar.setButtonClickListener(2, this);
		footerBar.setButtonClickListener(3, this);
		this.headerBar.setRightClickListener(this);
		this.headerBar.setLeftClickListener(this);
		this.headerBar.useLeftButtonSelector();
		this.container = ((LinearLayout) findViewById(R.id.container));
		switchTab(0);
		return;
	}

	void switchTab(int i) {
		// Reselecting the current tab does nothing. Any index other than 1, 2 or 3 shows
		// TipsTimelineView under the home title.
		if (i != this.tabIndex) {
			this.tabIndex = i;
			BaseListView selectedView;
			switch (this.tabIndex) {
			case 1:
				selectedView = HomeTimelineView.getInstance(context);
				break;
			case 2:
				selectedView = HomeCommentListView
						.getInstance(context);
				break;
			case 3:
				selectedView = FavoritesListView
						.getInstance(context);
				break;
			default:
				selectedView = TipsTimelineView.getInstance(context);
			}
			this.listView = selectedView;
			// Removing all children first keeps exactly one list in the container.
			this.container.removeAllViews();
			this.container.addView(this.listView);
			switch (i) {
			case 1:
				this.headerBar.setTitle(R.string.weibo_at_me);
				return;
			case 2:
				this.headerBar.setTitle(R.string.weibo_comments_title);
				return;
			case 3:
				this.headerBar.setTitle(R.string.weibo_favorites);
				return;
			}
			this.headerBar.setTitle(R.string.weibo_home);
		}
	}

	private void showMenu(View anchor) {
		// A showing menu is dismissed and then reused; it is rebuilt only after
		// onConfigurationChanged has set it to null.
		if (menu != null) {
			menu.dismiss();
		}
		if (menu == null) {
			menu = new QuickAction(context);
			int count = tabIcons.length;
			for (int i = 0; i < count; i++) {
				menu.addItem(tabIcons[i], tabTitles[i],
						new TabClickListener(this, i + 1));
			}
		}
		menu.show(anchor);
	}

	public static void release() {
		if (HomeCommentListView
				.getExistingInstance() != null)
			HomeCommentListView.getExistingInstance().release();
		if (FavoritesListView.getExistingInstance() != null)
			FavoritesListView.getExistingInstance().release();
		if (HomeTimelineView.getExistingInstance() != null)
			HomeTimelineView.getExistingInstance().release();
		if (TipsTimelineView.getExistingInstance() != null)
			TipsTimelineView.getExistingInstance().release();
		instance = null;
		// Clearing the context as well means the next getInstance(Context) starts with a fresh
		// view and context.
		context = null;
	}

	public final void refreshFavorites() {
		// Has no effect unless tab 3 is the current tab.
		if (this.tabIndex == 3)
			this.listView.scrollToTop();
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtn1:
			TabControl.getInstance().removeTab(
					TabControl.getInstance().getCurrentTab());
			break;
		case R.id.imgBtn2:
			((BrowserActivity) context).switchToTab(TabControl.getInstance()
					.getCurrentIndex());
			break;
		case R.id.imgBtn3:
			switchTab(0);
			break;
		case R.id.imgBtn4:
			showMenu(v);
			break;
		case R.id.btn_left:
			this.listView.scrollToTop();
			break;
		case R.id.btn_right:
			Intent intent = new Intent(context, WeiboSendActivity.class);
			context.startActivity(intent);
			break;
		}
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		if (menu != null) {
			menu.dismiss();
			menu = null;
		}
		if (footerBar != null)
			footerBar.updateButtonMargins(newConfig);
	}
}
