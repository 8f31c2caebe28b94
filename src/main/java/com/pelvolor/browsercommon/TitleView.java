/*
 * Title bar view that owns the tab strip, the URL bar and the loading progress bar, and mirrors
 * browser state into them as an Observer. TabControl's observable reports tab adds, removals and
 * switches as TabChangeInfo; update edits the TabSwitcher to match, reconciles focus, then posts
 * ScrollTabRunnable. Each TabObservable reports per-tab page state as TabStateInfo, which drives
 * the URL bar only for the current tab and the strip title for any tab. Titles pass through
 * setTabTitle, which prefers a shortened ns: form, then the title, then the URL. The hosting
 * activity and an instance reference live in static fields that release clears.
 */
package com.pelvolor.browsercommon;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.ui.TabSwitcher;
import com.pelvolor.browsercommon.ui.UrlBar;

import java.util.Observable;
import java.util.Observer;

public abstract class TitleView extends LinearLayout implements Observer {

    /**
     * Every constructor call sets this, so the most recently built TitleView's context wins;
     * AddTabClickListener reads it statically.
     */
    protected static BrowserActivity activity = null;
    /**
     * getInstance returns this field; release detaches the view from its parent and resets the
     * field to null.
     */
    protected static TitleView instance = null;
    private ImageButton addTabButton;// 添加标签按钮
    TabSwitcher tabSwitcher;// 标签页管理
    HorizontalScrollView tabScrollView;// 标签页滚动视图
    private UrlBar urlBar;
    private ProgressBar progressBar;
    /**
     * Created with the view, so it is bound to the constructing thread's Looper; update posts
     * scrollTask on it.
     */
    private Handler handler = new Handler();
    /**
     * One shared ScrollTabRunnable is reused for every delayed centring post.
     */
    private Runnable scrollTask = new ScrollTabRunnable(this);

    /**
     * 将特定站点的链接缩写为 ns: 形式
     *
     * @param newUrl 页面链接
     * @param url    已有的标题
     * @return 缩写后的标题，不需要缩写时为 null
     */
    private static String shortenNsUrl(String newUrl, String url) {
        // A null or empty page URL yields null, so setTabTitle falls back to the title or the URL.
        if (newUrl == null || newUrl.length() == 0) {
            return null;
        }

        // Pages matching the first host that also contain "jt", and all file: pages, keep the
        // given title unchanged, even when it is null or empty.
        if (newUrl.contains("m.feiliu.com") && newUrl.contains("jt")
                || newUrl.startsWith("file:")) {
            return url;
        }

        // For the two ns: hosts, an existing non-empty title is returned as it is; only an empty
        // one is rebuilt from the URL.
        if (newUrl.contains("tester.browser.example")) {

            if (url == null || url.length() == 0) {

                try {
                    // replace swaps every occurrence of the host prefix for ns:, so a page under
                    // that prefix becomes ns: followed by its path. A URL without that exact http
                    // prefix comes back unchanged.
                    url = newUrl.replace("http://tester.browser.example/", "ns:");
                } catch (Exception e) {
                    return null;
                }

            }

        } else if (newUrl.contains("cloud.browser.example")) {

            if (url == null || url.length() == 0) {

                try {
                    url = newUrl.replace("http://cloud.browser.example/", "ns:");
                } catch (Exception e) {
                    return null;
                }

            }

        } else {

            // Any other page returns null and discards the given title, so setTabTitle picks the
            // fallback.
            url = null;

        }

        return url;
    }

    /**
     * 释放资源
     */
    public static void release() {
        if (instance != null) {
            TitleView temp = instance;
            // The view is detached from its parent before the field is cleared, which takes it out
            // of the window hierarchy; a view that was never added has no parent and is only
            // dropped from the field.
            ViewGroup parent = (ViewGroup) instance.getParent();
            if (parent != null) {
                parent.removeView(instance);
            }
            instance = null;
        }
        // activity is cleared even when instance was already null.
        activity = null;
    }

    /**
     * 获取单例模式对象
     */
    public static TitleView getInstance() {
        return instance;
    }

    /**
     * 初始化操作类
     */
    protected TitleView(Context context) {
        super(context);
        // The context must be a BrowserActivity, or this cast throws ClassCastException.
        activity = (BrowserActivity) context;
        // Inflating with this as root makes the layout's views children of this view, which lets
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.title_view, this);
        // title_bar
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));

        tabSwitcher = new TabSwitcher(context);
        if (tabSwitcher == null)
            Logger.log("TitleView", "mTabSwitcher==null");
        FrameLayout.LayoutParams tabsw_layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        // R.layout.title_view must provide this id as a HorizontalScrollView, because addView
        // below uses it right after the null log.
        tabScrollView = (HorizontalScrollView) findViewById(R.id.TabScrollView);
        if (tabScrollView == null)
            Logger.log("TitleView", "mTabSwitcherLayout==null");

        // The TabSwitcher is built in code and placed inside the scroll view, which is the view
        // ScrollTabRunnable later scrolls.
        tabScrollView.addView(tabSwitcher, tabsw_layoutParams);
        urlBar = (UrlBar) findViewById(R.id.UrlBar);

        addTabButton = (ImageButton) findViewById(R.id.ImageButtonAddNewTab);
        addTabButton.setOnClickListener(new AddTabClickListener(this));
        tabScrollView.setSmoothScrollingEnabled(true);
        progressBar = (ProgressBar) findViewById(R.id.loading_progressbar);
        // The loading bar starts hidden; callers reach it through getProgressBar.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 获取当前activity中的ProgressBar对象
     *
     * @return progressBar
     */
    public final ProgressBar getProgressBar() {
        return progressBar;
    }

    private void refreshTitleForTab(int currentIndex) {
        Logger.log("TitleView", "onPageFinished index=" + currentIndex);
        // Returns silently when TabControl is missing or has no tab at this index.
        if (TabControl.getInstance() == null
                || TabControl.getInstance().getTab(currentIndex) == null)
            return;
        String url = TabControl.getInstance().getTab(currentIndex)
                .getInitialUrl();
        String title = TabControl.getInstance().getTab(currentIndex).getUrl();
        // The initial URL goes in as the title argument and the current URL as the url argument,
        // so shortenNsUrl tests the current URL.
        setTabTitle(currentIndex, url, title);
    }

    /**
     * 加载新的URL对象
     *
     * @param strUrl
     */
    public final void setUrl(String strUrl) {
        Logger.log("TitleView", "strUrl");
        // Reports a page start to the URL bar with progress 1 and no title.
        urlBar.onPageStarted(1, strUrl, null);
    }

    /**
     * 设置URL地址
     *
     * @param url
     */
    public final void setUrlText(String url) {
        urlBar.goToUrl(url);
    }

    /**
     * 刷新URL地址栏
     *
     * @param keyIndex
     * @param strTitle
     * @param siteUrl
     */

    public final void updateUrlBar(int keyIndex, String strTitle, String siteUrl) {
        int curSel = TabControl.getInstance().getCurrentIndex();
        // Only the current tab's changes reach the URL bar, and calls for background tabs are
        // ignored. TabControl must already exist here, as it is not null-checked.
        if (keyIndex == curSel) {
            urlBar.updateSecurityIcon(strTitle, siteUrl);
        }
    }

    /**
     * 设置URL的标题
     *
     * @param mTabAdd
     * @param title
     * @param url
     */
    public final void setTabTitle(int mTabAdd, String title, String url) {
        Logger.log("TitleView", "setTabTitle index=" + mTabAdd + "  title="
                + title);
        // The url parameter is the one tested for the ns: hosts, and the title is the fallback
        // value shortenNsUrl may return.
        String title_ns = shortenNsUrl(url, title);

        // Precedence: the shortened form, then a title that is neither empty nor about:blank, then
        // a non-empty URL, then the literal "blank". For example, a title of about:blank with an
        // unmatched URL skips the first two and shows the URL.
        if (title_ns != null) {
            tabSwitcher.setTabTitle(mTabAdd, title_ns);
        } else if (title != null && !"".equals(title)
                && !"about:blank".equals(title)) {
            tabSwitcher.setTabTitle(mTabAdd, title);
        } else if (url != null && !"".equals(url)) {
            tabSwitcher.setTabTitle(mTabAdd, url);
        } else {
            tabSwitcher.setTabTitle(mTabAdd, "blank");
        }
    }

    /**
     * 设置ICON
     *
     * @param bitmap
     */
    public final void setFavicon(Bitmap bitmap) {
        // Does nothing when there is no URL bar or it has no indicator button.
        ImageButton imageButton = getSiteIconButton();
        if (imageButton != null) {
            imageButton.setImageBitmap(bitmap);
        }
    }

    /**
     * @return url
     */

    public final String getUrl() {
        // Without a URL bar, these getters return an empty string, false or null instead of
        // throwing.
        return urlBar != null ? urlBar.getUrl() : "";
    }

    /**
     * 获取到URL的标题
     *
     * @return title
     */
    public final String getTitle() {
        return urlBar != null ? urlBar.getUrlTitle() : "";
    }

    /**
     * 恢复原始视图
     */
    public final void resetUrlBar() {
        if (urlBar != null) {
            urlBar.restoreTabMode();
        }
    }

    public final void clearUrlBar() {
        if (urlBar != null) {
            urlBar.notifyListener();
        }
    }

    /**
     * 设置地址栏显示状态
     *
     * @param v
     */
    public final void setUrlBarVisibility(int v) {
        if (urlBar != null) {
            urlBar.setVisibility(v);
        }
    }

    /**
     * 判断地址栏是否处于编辑状态
     */
    public final boolean isUrlBarEditing() {
        return urlBar != null ? urlBar.isEditing() : false;
    }

    /**
     * 获取图标按钮
     */
    public final ImageButton getSiteIconButton() {
        return urlBar != null ? urlBar.getIndicatorButton() : null;
    }

    /**
     * 更新当前标签的地址栏标题
     *
     * @param mTabIndex
     * @param mTabTitle
     */
    public final void setUrlBarTitle(int mTabIndex, String mTabTitle) {
        // Applies the same current-tab filter as updateUrlBar but passes an empty site URL; urlBar
        // must be non-null here.
        int curSel = TabControl.getInstance().getCurrentIndex();
        if (mTabIndex == curSel)
            urlBar.updateSecurityIcon(mTabTitle, "");
    }

    /**
     * Observer callback for both TabControl and per-tab observables. It changes views only, so it
     * must run on the thread that owns this view.
     */
    @Override
    public void update(Observable observable, Object arg) {
        TabChangeInfo info_observable = null;// TabControl change
        // A null argument, or a missing TabControl, ends the call before either branch runs.
        if (arg == null || TabControl.getInstance() == null)
            return;
        // This branch is chosen by identity with TabControl's own observable, and arg must then be
        // a TabChangeInfo or the cast below throws.
        if (arg != null
                && observable == TabControl.getInstance().getObservable()) {
            Logger.log("TitleView", "observe TabControl change, refresh...");
            info_observable = (TabChangeInfo) arg;
            boolean needRefresh = true;
            // Operation codes: 0 ends at once; 1 adds a background tab without refreshing the URL
            // bar; 2 adds and selects a tab; 4 removes the tab at removeIndex; 8 only falls
            // through to the focus and scroll steps below; any other value ends at once.
            switch (info_observable.operation) {
                case 0:
                    Logger.log("TitleView", "info.mOperation = OP_NOP");
                    return;
                case 1:
                    Logger.log("TitleView", "info.mOperation = OP_ADD_INACTIVE");
                    tabSwitcher.addTab(info_observable.index, false);
                    this.setTabTitle(info_observable.index,
                            info_observable.title, info_observable.url);
                    // A background add leaves the URL bar, the keyboard and the current tab alone,
                    // but still reconciles focus and scrolls.
                    needRefresh = false;
                    break;
                case 2:
                    Logger.log("TitleView", "info.mOperation = OP_ADD_ACTIVE");
                    tabSwitcher.addTab(info_observable.index, true);
                    this.setTabTitle(info_observable.index,
                            info_observable.title, info_observable.url);
                    break;
                case 4:
                    Logger.log("TitleView", "info.mOperation = OP_REMOVE");
                    tabSwitcher.removeTab(info_observable.removeIndex);
                    break;
                case 8:
                    Logger.log("TitleView", "info.mOperation = OP_SWITCH");
                    break;
                default:
                    return;
            }
            // A count mismatch is only logged, and the strip is not rebuilt here.
            if (tabSwitcher.getChildCount() != info_observable.tabCount) {
                Logger.log(
                        "TitleView",
                        "TabSwitcher count isn't match tab count, should recreate TitleView");
                Logger.log("TitleView",
                        "mTabSwitcher.getChildCount()="
                                + tabSwitcher.getChildCount());
                Logger.log("TitleView", "info.mTabCount="
                        + info_observable.tabCount);
            }
            // Whenever the strip disagrees with newFocusIndex, focus is taken from it, so a remove
            // or switch ends with the strip selecting the reported tab.
            if (tabSwitcher.getCurrentIndex() != info_observable.newFocusIndex) {
                Logger.log("TitleView",
                        "current TabSwitcher isn't match tab focus, reset TabSwitcher focus");
                tabSwitcher.selectTab(info_observable.newFocusIndex);
            }
            // Centring runs 100 ms later through scrollTask. Each call posts again, so several
            // quick changes queue several runs of the same runnable.
            handler.postDelayed(scrollTask, 100);
            if (needRefresh) {
                // For active adds, removes and switches, the URL bar is refreshed, the soft
                // keyboard is hidden from this window and the current tab is notified.
                urlBar.refreshUrlBar();
                // hide input method
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
                }
                TabView mTab = TabControl.getInstance().getCurrentTab();
                if (mTab != null) {
                    try {
                        // A NullPointerException from onTabSelected is caught and logged so it
                        // does not leave the observer callback.
                        mTab.onTabSelected();
                    } catch (NullPointerException e) {
                        Logger.log("TitleView", "onTabSelected failed: " + e);
                    }
                }
            }
        } else if (arg != null && observable instanceof TabObservable) {
            Logger.log("TitleView", "observe Tab change, refresh...");
            // The argument from any TabObservable must be a TabStateInfo; its fields are copied to
            // locals for the state switch.
            TabStateInfo info = (TabStateInfo) arg;
            int state = info.state;
            int index = info.index;
            int progress = info.progress;
            String url = info.url;
            String title = info.title;
            Bitmap favicon = info.favicon;
            Logger.log("TitleView", "index=" + index + "  url=" + url
                    + "  title=" + title);
            // only need to update TitleView when current tab changed
            if (index == TabControl.getInstance().getCurrentIndex()) {
                // For the current tab, page states drive both the URL bar and the tab title;
                // unlisted states change nothing.
                switch (state) {
                    // State 1 reloads the URL bar from the current tab, retitles from the tab's
                    // own URLs, and leaves float mode if it is on.
                    case 1: {
                        urlBar.refreshFromCurrentTab();
                        TabView tab = TabControl.getInstance().getTab(index);
                        setTabTitle(index, tab.getInitialUrl(), tab.getUrl());
                        if (activity.isFloatMode()) {
                            Logger.log("TitleView",
                                    "isFloatViewShown");
                            activity.exitFloatMode();
                        }
                        break;
                    }
                    // State 128 passes a null title to onPageStarted, unlike state 4 below.
                    case 128:
                        Logger.log("TitleView",
                                "ST_PAGE_RELOAD_STARTED...title = " + title
                                        + " url " + url);
                        urlBar.onPageStarted(progress, url, null);
                        setTabTitle(index, title, url);
                        break;
                    case 4:
                        Logger.log("TitleView",
                                "ST_PAGE_STARTED........title = " + title
                                        + " url " + url);
                        urlBar.onPageStarted(progress, url, title);
                        setTabTitle(index, title, url);
                        break;
                    // States 2 and 64 finish the page in the URL bar, then rebuild the title from
                    // the tab rather than from the reported title.
                    case 2:
                    case 64:
                        // ST_ERROR state, reset title
                        Logger.log("TitleView",
                                "ST_ERROR/ST_PAGE_COMPLETED title=" + title
                                        + " url=" + url);
                        urlBar.onPageFinished(progress, url, title);
                        refreshTitleForTab(index);
                        break;
                    // State 32 updates both the strip title and the URL bar title.
                    case 32:
                        Logger.log("TitleView", "ST_TITLE_UPDATED...title = "
                                + title + " url = " + url);
                        setTabTitle(index, title, url);
                        urlBar.setUrlTitle(url, title);
                        break;
                    // State 16 leaves float mode if it is on, calls toggleTouchWebView and
                    // restores the URL bar's tab mode.
                    case 16:
                        Logger.log("TitleView",
                                "update: ST_TOUCH_DOWN, ...info.mIndex="
                                        + info.index);
                        if (activity.isFloatMode()) {
                            Logger.log("TitleView",
                                    "isFloatViewShown");
                            activity.exitFloatMode();
                        }
                        activity.toggleTouchWebView();
                        urlBar.restoreTabMode();
                        break;
                }
            } else {
                // Background tabs only update their strip title, for states 4, 32, 2 and 64; the
                // URL bar is never touched for them.
                switch (state) {
                    case 4:
                        setTabTitle(index, title, url);
                        break;
                    case 32:
                        setTabTitle(index, title, url);
                        break;
                    case 2:
                        // ST_ERROR state, reset title
                    case 64:
                        refreshTitleForTab(index);
                        break;
                }
            }
        } else {
            // Observables of any other kind are only logged.
            Logger.log("TitleView", "unknown observable");
        }
    }
}
