/*
 * Holds the browser's tabs as children of one ViewAnimator, where a child's position is its tab
 * index and currentIndex marks the tab on screen. Adding, removing and switching tabs update the
 * children and currentIndex together. Each then publishes a TabChangeInfo through the shared
 * TabControlObservable and reports progress or screen mode to the BrowserActivity. The count is
 * capped at eight tabs, and removing the only tab replaces or resets it rather than emptying the
 * control. saveState and restoreState use a Bundle with the keys numTabs, currentTabIndex and
 * "webview" plus the index. One instance is kept statically, and getInstance returns null until
 * getOrCreateInstance has built it.
 */
package com.pelvolor.browsercommon;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.util.UrlUtils;

import java.util.Observable;
import java.util.Observer;

public final class TabControl extends ViewAnimator {

	//构造方法-----------------------------------------------------------------------------------------------------------------------------------------------------
	private TabControl(Context context) {
		super(context);
		// The context must be a BrowserActivity or this cast throws ClassCastException. The
		// activity is used to create tabs, show toasts and receive progress and screen-mode
		// callbacks.
		this.activity = (BrowserActivity) context;		
		instance = this;
	}

	//实例变量-----------------------------------------------------------------------------------------------------------------------------------------------------
	private static TabControl instance = null; //单例实例
	BrowserActivity activity; //当前浏览器
	/**
	 * Static and built only once, so repeated refusals at the tab limit reuse a single Toast.
	 */
	private static Toast toast = null; //标签页数量达到上限时的提示

	/**
	 * These four animations are read by setDisplayedChild, showNext and showPrevious, which pick a
	 * pair by the direction of the move.
	 */
	private Animation nextInAnimation = null;
	private Animation nextOutAnimation = null;
	private Animation prevInAnimation = null;
	private Animation prevOutAnimation = null;

	/**
	 * -1 means no tab is current. getCurrentTab then returns null, because getChildAt yields null
	 * for an out-of-range index.
	 */
	private int currentIndex = -1; //当前标签页位置
	private TabControlObservable observable = new TabControlObservable(this); //当前浏览器标签页管理的观察者
	
	/**
	 * One instance is kept, so each reset of the last tab posts the same Runnable.
	 */
	private Runnable cleanupTask = new TabCleanupTask(this); //刷新快速访问数据的任务

	//get/set环绕--------------------------------------------------------------------------------------------------------------------------------------------------
	public static TabControl getInstance() {
		return instance;
	}

	//单例构造-----------------------------------------------------------------------------------------------------------------------------------------------------
	public static TabControl getOrCreateInstance(Context context) {
		if (instance == null) {			
			instance = new TabControl(context);
		} else {
			// A View can have only one parent. A reused instance is detached here so the caller
			// can add it to a new layout without an IllegalStateException.
			ViewParent parent = instance.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(instance);
			}
		}
		return instance;
	}


	public static void release() {
		// Only the static reference is dropped; the next getOrCreateInstance builds a new control
		// with no tabs.
		instance = null;
	}

	private void displayTab(int position) {
		setDisplayedChild(position);
	}

	/**
	 * Returns the position of the first child whose tab type is 1, or -1 if there is none. addTab
	 * uses it to show an existing tab of that type instead of adding another.
	 */
	private int findBlankTab() {
		int count = this.getChildCount();
		int index = -1;
		for (int i = 0; i < count; i++) {
			TabView tabView = (TabView) this.getChildAt(i);
			if (tabView != null) {
				if (tabView.getTabType() == 1) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	public final int indexOf(TabView tabView) {
		int count = this.getChildCount();
		int index = -1;
		for (int i = 0; i < count; i++) {
			// Compares by identity, so only the same TabView object matches. A tab that is not a
			// child gives -1.
			if (tabView == (TabView) this.getChildAt(i)) {
				return i;
			}
		}
		return index;
	}

	public final TabView getTab(int position) {
		return (TabView) this.getChildAt(position);
	}
	
	public final TabView addTab(boolean active) {
		TabView tabView = addTab(active, 0, null);
		return tabView;
	}
	
	/**
	 * The new tab goes right after the current one: with currentIndex 2 it lands at position 3,
	 * and in an empty control (-1) at position 0. Returns null at the tab limit, and for type 1
	 * when such a tab already exists and is shown instead.
	 */
	public final TabView addTab(boolean active, int type, String title) {

		Logger.debug("TabControl", "active="+ active);

		TabView tabView = null;
		if (canAddTab()) {
			switch (type) {
			case 1:
				int index = this.findBlankTab();
				if (index == -1) {
					tabView = new BrowserTabView(activity, title);
				} else {
					// The existing type 1 tab is reused, so nothing is inserted and only
					// switchToTab's own change is published.
					this.switchToTab(index);
					return tabView;
				}
				break;
			default:
				tabView = new WebViewTab(activity);
				break;
			}
			tabView.setPadding(0, 0, 0, 0);
			int oldPosition = currentIndex;
			int newPosition = currentIndex + 1;

			//Add tabView to container
			try {
				// Inserting at newPosition shifts every later tab up by one position.
				synchronized (this) {
					super.addView(tabView, newPosition);
				}
			} catch (Exception e) {
				Logger.error("TabControl","TabControl addTab ", e);
			}
			Logger.debug("TabControl", "oldPos=" + oldPosition);
			Logger.debug("TabControl", "newPos=" + newPosition);

			int currentTabCount = this.getChildCount();
			
			TabView currentTabView = (TabView) this.getChildAt(newPosition);
			String url = (currentTabView == null) ? "" : currentTabView.getInitialUrl();
			// Status 2 is sent when the new tab becomes current, and 1 otherwise. focusPosition is
			// the tab left on screen after the add.
			int status = 1;
			int focusPosition;
			
			if (active) {
				Logger.debug("TabControl", "switch tab to new position = " + newPosition);
				status = 2;
				currentIndex = newPosition;
				// oldPosition is -1 when the control was empty, so there is no earlier tab to
				// unfocus.
				if (oldPosition != -1) {
					TabView oldTabView = (TabView) this.getChildAt(oldPosition);
					if (oldTabView != null) {
						oldTabView.setFocused(false);
					}
				}
				this.displayTab(newPosition);

				TabView tabViewNow = getCurrentTab();
				if (tabViewNow!=null) tabViewNow.setFocused(true);
				focusPosition = newPosition;
			} else {
				Logger.debug("TabControl", "the focus remain at old position = " + oldPosition);
				focusPosition = oldPosition;
			}
			
			TabChangeInfo changeInfo = new TabChangeInfo(this, status,
					newPosition, -1, oldPosition, focusPosition, currentTabCount, url, null);
			observable.notifyChange(changeInfo);

			if (getCurrentTab()!=null)
				activity.onProgressUpdated(focusPosition, getCurrentTab().getProgress());
			// Also runs for a background add, where focusPosition is the unchanged old index.
			activity.switchToTab(focusPosition);
		} else {
			Logger.debug("TabControl", "Reach maxium, Cannot add view to flipper");
			if (toast == null) {
				toast = Toast.makeText(activity.getApplicationContext(), R.string.too_many_windows_dialog_message, Toast.LENGTH_LONG);
			}
			toast.show();
		}
		return tabView;
	}

	public final void addTabWithUrl(String url) {
		activity.disableFloatMode();

		TabView tabView = addTab(true, 0, null);
		if (tabView != null) {
			// The address is normalised by fixUrl before it loads in the newly focused tab.
			tabView.setUrl(UrlUtils.fixUrl(url));
		}
	}

	public final void addObserver(Observer observer) {
		observable.addObserver(observer);
	}

	public final boolean restoreState(Bundle state) {
		Logger.debug("TabControl", "restoreState: ......");
		// A null Bundle, or one without numTabs, returns false so the caller can start fresh
		// instead.
		int numTabs = (state == null) ? -1: state.getInt("numTabs", -1);

		Logger.debug("TabControl", "restoreState: numTabs="+ numTabs);
		if (numTabs == -1) {
			return false;
		}
		int currentTabIndex = state.getInt("currentTabIndex", -1);

		Logger.debug("TabControl", "restoreState: currentTab="+ currentTabIndex);
		for (int i = 0; i < numTabs; i++) {
			Logger.debug("TabControl","restoreState: i="+i+"...........................");
			// For the saved current tab, a failed restoreState loads about:dashboard instead.
			// Other tabs call restoreState only when their Bundle is present.
			if (i == currentTabIndex) {
				Bundle b = state.getBundle("webview" + i);
				TabView tabView = null;
				int type = b.getInt("tabtype", 0);
				
				switch (type) {
				case 1:
					String title = b.getString("tabtitle");
					tabView = addTab(true, 1, title);
					// For a type 1 tab, the saved content view name is passed to the app object
					// after the tab is added, to rebuild its contents.
					BrowserApp app = (BrowserApp) BrowserApp.app;
					String contentView = b.getString("contentview");
					app.onEventReceived(activity, tabView, contentView);
					break;
				default:
					tabView = addTab(true, 0, null);
					break;
				}				

				if (!tabView.restoreState(state.getBundle("webview"+ i))) {
					Logger.debug("TabControl","Fail in restoreState, load home page.");
					tabView.setUrl("about:dashboard");
				}				
				
			} else {
				Logger.debug("TabControl", "add an inactive tab ");
				Bundle inactiveTab = state.getBundle("webview" + i);
				
				TabView inactiveTabView = null;
				int inactiveTabType = inactiveTab.getInt("tabtype", 0);				
				
				switch (inactiveTabType) {
				case 1:
					String title = inactiveTab.getString("tabtitle");
					inactiveTabView = addTab(true, 1, title);
					BrowserApp app = (BrowserApp) BrowserApp.app;
					String contentView = inactiveTab.getString("contentview");
					app.onEventReceived(activity, inactiveTabView,contentView);
					break;
				default:
					inactiveTabView = addTab(true, 0, null);
					break;
				}
				
				Bundle inactiveRestore = state.getBundle("webview" + i);
				if (inactiveRestore != null) {
					inactiveTabView.restoreState(inactiveRestore);
				}
			}
		}
		// Each tab was added as the current one, so it went after the one before; the saved
		// current tab is made current again at the end.
		switchToTab(currentTabIndex);
		return true;
	}

	public final Observable getObservable() {
		return observable;
	}

	public final void switchToTab(int position) {
		// -1, which indexOf returns for an unknown tab, and the already current index both return
		// without publishing anything.
		if (position == -1 || position == currentIndex) {
			return;
		}

		int oldTabIndex = currentIndex;
		if (getCurrentTab() != null) {
			getCurrentTab().setFocused(false);
		}
		currentIndex = position;
		setDisplayedChild(currentIndex);
		// If position matches no child, currentIndex is still changed, progress is reset and no
		// change is published.
		if (getCurrentTab() == null) {
			activity.resetProgress();
			return;
		} else {			
			getCurrentTab().setFocused(true);
		}
		
		int newTabIndex = currentIndex;
		int count = getChildCount();
		String url = getCurrentTab().getInitialUrl();
		// Change code 8 carries no added or removed position, only the old and new current
		// indices.
		TabChangeInfo changeInfo = new TabChangeInfo(this,
				8, -1, -1, oldTabIndex, newTabIndex,
				count, url, null);
		observable.notifyChange(changeInfo);
		
		activity.onProgressUpdated(newTabIndex, getCurrentTab().getProgress());
		
		activity.switchScreenMode(newTabIndex);
	}

	public final void saveState(Bundle outState) {
		final int numTabs = getChildCount();
		outState.putInt("numTabs", numTabs);
		
		int currentTabIndex = currentIndex;
		// An invalid current index is saved as 0. For example, an empty control with currentIndex
		// -1 saves numTabs 0 and currentTabIndex 0.
		if (currentTabIndex < 0 || currentTabIndex >= numTabs) {
			currentTabIndex = 0;
		}
		outState.putInt("currentTabIndex", currentTabIndex);
		
		for (int i = 0; i < numTabs; i++) {			
			TabView tabView = getTab(i);
			// A webview Bundle is written only for tabs that can go back. Other positions get no
			// entry.
			if (tabView != null && tabView.canGoBack()) {
				outState.putBundle("webview" + i, tabView.saveState());
			}
		}
	}

	public final void openUrl(String url) {
		// At the tab limit the URL loads into the current tab as given, without fixUrl, instead of
		// opening a new tab.
		if (canAddTab()) {			
			addTabWithUrl(url);
			getCurrentTab().setMenuVisible(true);
		} else {
			getCurrentTab().setUrl(url);
		}
	}

	public final boolean isCurrentTab(TabView tabView) {
		return indexOf(tabView) == currentIndex;
	}

	public final void removeTab(int removedIndex) {

		Logger.debug("TabControl","removeTab: removedIndex="+removedIndex);
	
		// Out-of-range positions, including the -1 that removeTab(TabView) passes for an unknown
		// tab, are ignored.
		if (removedIndex < 0 || removedIndex > (getChildCount() - 1)) {
			return;
		}
		
		if (getChildCount() == 1) { //只有一个标签页
			TabView tabView = getCurrentTab();
			//对于空标签页，新建一个标签页之后移除掉空标签页
			if (tabView!=null && tabView.getTabType() == 1) {
				// Adding first raises the count to two, so the recursive removeTab takes the
				// multi-tab path and the control never becomes empty.
				addTab(true, 0, null);
				removeTab(tabView);
			} else if (tabView !=null) {
				//销毁标签页并重置标签页URL
				tabView.onDestroy();
				tabView.setUrl("about:dashboard");
				tabView.onHide();
				
				int count = getChildCount();
				TabChangeInfo changeInfo = new TabChangeInfo(this,
						8, 0, 0, 0, 0, count, "", null);
				observable.notifyChange(changeInfo);
				
				// Posted to the UI thread so quick-access data refreshes after this reset returns.
				activity.runOnUiThread(cleanupTask); //刷新快速访问数据
			}
			
		} else { //有多个标签页
			//1、移除要关闭的标签页TabView对象
			TabView removedTab = (TabView) getChildAt(removedIndex);
			if (removedTab != null) {
				removedTab.setFocused(false);
			}
			activity.resetProgress();
			synchronized (this) {
				removeViewAt(removedIndex);
			}
			if (removedTab != null) {
				removedTab.init();
			}
			

			//2、校准currentIndex，如果移除的页在当前页的右边，保持；在左边则往前一页；移除当前页时若当前页等于tab总数，往前一页
			int oldIndex = currentIndex;
			// With five tabs and currentIndex 2: removing 4 keeps index 2, and removing 1 moves
			// the current index to 1. Removing 2 keeps index 2, which now holds the next tab.
			// Removing the current tab at index 4 leaves four children, so 4 equals the count and
			// drops to 3.
			if(removedIndex > currentIndex) {
				Logger.debug("TabControl","remove tab at index="+removedIndex);
			} else if(removedIndex < currentIndex) {
				currentIndex--;
				displayTab(currentIndex);
			} else {
				if (currentIndex == getChildCount()) currentIndex--;
				
				displayTab(currentIndex);
				
				TabView tabView = getCurrentTab();
				if (tabView !=null) tabView.setFocused(true);

			}
			int newIndex = currentIndex;

			int count = getChildCount();
			String initialUrl = "";
			String url = "";
			TabView tabView = getCurrentTab();
			if (tabView!=null) {
				initialUrl = tabView.getInitialUrl();
				url = tabView.getUrl();
			}
			TabChangeInfo changeInfo = new TabChangeInfo(this,
					4, -1, removedIndex, oldIndex, newIndex,
					count, initialUrl, url);
			observable.notifyChange(changeInfo);

			// Read after the index was corrected, so the progress reported is that of the tab now
			// on screen.
			activity.onProgressUpdated(
					newIndex, getCurrentTab().getProgress());
			activity.switchScreenMode(newIndex);
		}
	}

	public final void removeTab(TabView tabView) {
		if (tabView != null) {
			removeTab(indexOf(tabView));
		}
	}

	public final boolean canAddTab() {
		Logger.debug("TabControl","getChildCount="+getChildCount());
		// The limit is eight children; addTab and openUrl check it before creating a tab.
		return getChildCount() < 8;
	}

	public final void clear() {
		// Removes every view directly, without publishing a change or resetting currentIndex.
		removeAllViews();
	}

	/**
	 * Resets a tab in place as the single-tab branch of removeTab does. It publishes change code 8
	 * with the given index in every position field and leaves the count unchanged.
	 */
	public final void resetTab(int index) {
		TabView tab = getTab(index);
		if(tab!= null){
			tab.onDestroy();
			tab.setUrl("about:dashboard");
			tab.onHide();
		}
		int count = getChildCount();
		TabChangeInfo changeInfo = new TabChangeInfo(this,
				8, index, index, index, index, count, "", null);
		observable.notifyChange(changeInfo);
	}

	public final void switchToTab(TabView tabView) {
		switchToTab(indexOf(tabView));
	}
	
	public final int getCurrentIndex() {
		return currentIndex;
	}

	public final TabView getCurrentTab() {
		return ((TabView) this.getChildAt(currentIndex));
	}

	public final int getTabCount() {
		return getChildCount();
	}

	public final void resumeAll() {
		for (int i = 0; i < getChildCount(); i++) {
			TabView tabView = (TabView) this.getChildAt(i);
			// The cast and call are unguarded, so every child must be a non-null TabView here.
			tabView.onResume();
		}
	}

	/**
	 * Reloads every tab's page, through the mobile gateway while mobile mode is on.
	 */
	public final void reloadAllTabs() {
		for (int i = 0; i < getChildCount(); i++) {
			// Calls onStop on each tab in position order.
			getTab(i).onStop();
		}
	}

	public final void pauseAll() {
		for (int i = 0; i < getChildCount(); i++) {
			TabView tabView = (TabView) this.getChildAt(i);
			tabView.onPause();
		}
	}

	public final void stopAllLoading() {
		for (int i = 0; i < getChildCount(); i++) {
			TabView tabView = getTab(i);
			// Only tabs whose progress equals 1 are touched, and their toolbar view must be a
			// WebView for this cast to succeed.
			if (tabView != null && tabView.getProgress() == 1) {
				WebView wv = (WebView) tabView.getToolbarView();
				if (wv != null) {
					wv.stopLoading();
				}
			}
		}
	}

	public final void pauseCurrentTab() {
		TabView tabView = this.getCurrentTab();
		if (tabView != null && tabView.getProgress() == 1) {
			WebView wv = (WebView) tabView.getToolbarView();
			if (wv != null) {
				wv.onPause();
			}
		}
	}

	public final void resumeCurrentTab() {
		TabView tabView = this.getCurrentTab();
		if (tabView != null && tabView.getProgress() == 1) {
			WebView wv = (WebView) tabView.getToolbarView();
			if (wv != null) {
				wv.onResume();
			}
		}
	}

	public final void closeAllTabs() {
		// The dashboard is shown first. Tabs are then removed from the last index down so the
		// remaining positions stay valid. The final removeTab(0) takes the single-tab branch, so
		// one reset tab remains.
		switchToTab(0);
		activity.showDashboard();
		int count = getChildCount();
		for (int i = count - 1; i>=0; i--) {
			removeTab(i);
		}
	}

	
	//把配置变更传递给每个标签页
	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		Logger.debug("TabControl", "onConfigurationChanged......................................");
		for (int i = 0; i < getChildCount(); i++) {
			Logger.debug("TabControl", "onConfigurationChanged......................................i="+ i);
			TabView tabView = (TabView) this.getChildAt(i);
			// Each child gets the new configuration; as in resumeAll, every child must be a
			// TabView.
			tabView.onConfigurationChanged(newConfig);
		}
	}
	
	//覆盖setDisplayedChild方法
	@Override
	public final void setDisplayedChild(int whichChild) {		
		Logger.debug("TabControl", "setDisplayedChild ----------------------------"+whichChild);
		// With an equal index the in-animation set earlier stays in place. The out-animation is
		// never changed by this method.
		if (whichChild > this.getDisplayedChild()) {
			this.setInAnimation(nextInAnimation);
		} else if (whichChild < this.getDisplayedChild()) {
			this.setInAnimation(prevInAnimation);
		}
		super.setDisplayedChild(whichChild);
	}
	
	//覆盖开关显示方法
	@Override
	public final void showNext() {
		// Stops at the last tab instead of wrapping to the first, as ViewAnimator's showNext
		// would.
		boolean canShow = getChildCount() > 1 && getDisplayedChild() < getChildCount()-1;
		if (canShow) {
			setInAnimation(nextInAnimation);
			setOutAnimation(nextOutAnimation);
			super.showNext();
		} else {
			Logger.debug("TabControl",
					"Reach the end of flipper, cannot show the next view");
		}
	}

	@Override
	public final void showPrevious() {
		// Stops at the first tab instead of wrapping to the last, as ViewAnimator's showPrevious
		// would.
		boolean canShow = getChildCount() > 1 && getDisplayedChild() > 0;
		if (canShow) {
			setInAnimation(prevInAnimation);
			setOutAnimation(prevOutAnimation);
			super.showPrevious();
		} else {
			Logger.debug("TabControl",
					"Reach the head of flipper, cannot show the next view");
		}
	}

}
