/*
 * Handles taps on web-app cells, using the WebAppViewHolder stored as the view tag and branching
 * on its tag. "addapp" opens the my-apps page and, in edit mode, ends editing one second later.
 * "sinaweibo" opens a new tab holding the shared WeiboHomeView if a login is found, or else shows
 * a login dialog whose callback does the same. Any other tag loads the cell's URL into the current
 * tab. Each opened URL is recorded with "4-1" and with "1" or "2" from the embedded flag.
 */
package com.pelvolor.browsercn.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.TabView;
import com.pelvolor.browsercommon.bookmark.SnsContactDao;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.reporting.RecordInfoHelper;
import com.pelvolor.browsercommon.user.UserManager;
import com.pelvolor.browsercn.weibo.ui.WeiboHomeView;
import com.pelvolor.browsercn.weibo.ui.WeiboLoginDialog;

final class WebAppClickListener implements View.OnClickListener {
	
	final WebAppAdapter adapter;
	
	WebAppClickListener(WebAppAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		Logger.logEvent(adapter.context, "NetApps ", "click");
		WebAppViewHolder holder = (WebAppViewHolder) v.getTag();
		// Non-add cells bound in edit mode carry a null tag, so a click on one is only logged.
		if (holder != null) {
			if ("addapp".equals(holder.tag)) {
				Logger.logEvent(adapter.context, "NetApps ", "click-add");
				adapter.openMyApps();
				if(adapter.editMode){
					// After 1000 ms, WebAppDelayedRefresh turns editing off on the current
					// HomeBoard.
					adapter.handler.postDelayed(new WebAppDelayedRefresh(this),1000);
				}
			} else if ("sinaweibo".equals(holder.tag)) {
				final String mUrl = holder.url;
                UserManager u = UserManager.getExistingInstance();
                // For a user from "sina", UserManager's login state decides; for any other user, a
                // stored "sina" login uid other than -1 counts as logged in.
                if ("sina".equals(u.getUserFrom())) {
                    if (u.isLogin()) {
                        // An embedded value of 0 records "1"; any other value records "2".
                        if (holder.embedded == 0) {
                            RecordInfoHelper.recordUrl(mUrl,
                                    "4-1", "1");
                        } else {
                            RecordInfoHelper.recordUrl(mUrl,
                                    "4-1", "2");
                        }
                        TabView tabView = TabControl.getInstance().addTab(true,
                                1, holder.title);
                        // If no tab view comes back, nothing more happens.
                        if (tabView != null) {
                            WeiboHomeView weiboHome = WeiboHomeView.getInstance(adapter.context);
                            // The shared view is removed from its old parent first, because
                            // Android throws IllegalStateException when a view that already has a
                            // parent is added elsewhere.
                            ViewGroup vg = (ViewGroup) weiboHome.getParent();
                            if (vg != null) {
                                vg.removeView(weiboHome);
                            }
                            tabView.setTitle("sina");
                            tabView.setContentView(weiboHome);
                            tabView.setTabListener(weiboHome);
                        }
                    } else {
                        Bundle arg = new Bundle();
                        // Only this login path sets the "isns" flag; the other branch passes an
                        // empty bundle.
                        arg.putBoolean("isns", true);
                        WeiboLoginDialog ld = new WeiboLoginDialog(adapter.context, arg);
                        // The callback keeps the holder and URL, so the same recording and tab
                        // steps run once it responds.
                        ld.setLoginCallback(new WeiboLoginCallback(this, holder, mUrl));
                        ld.show();
                    }
                } else {
                    long l = SnsContactDao
                            .getLoginUid("sina");
                    if (l != -1) {
                        if (holder.embedded == 0) {
                            RecordInfoHelper.recordUrl(mUrl,
                                    "4-1", "1");
                        } else {
                            RecordInfoHelper.recordUrl(mUrl,
                                    "4-1", "2");
                        }
                        TabView tabView = TabControl.getInstance().addTab(true,
                                1, holder.title);
                        if (tabView != null) {
                            WeiboHomeView weiboHome = WeiboHomeView.getInstance(adapter.context);
                            ViewGroup vg = (ViewGroup) weiboHome.getParent();
                            if (vg != null) {
                                vg.removeView(weiboHome);
                            }
                            tabView.setTitle("sina");
                            tabView.setContentView(weiboHome);
                            tabView.setTabListener(weiboHome);
                        }
                    } else {
                        Bundle arg = new Bundle();
                        WeiboLoginDialog ld = new WeiboLoginDialog(adapter.context, arg);
                        // Users who did not come from "sina" and have no stored uid get
                        // WeiboRegisterCallback instead.
                        ld.setLoginCallback(new WeiboRegisterCallback(this, holder, mUrl));
                        ld.show();
                    }
                }
			} else {

				final TabControl tabControl = TabControl.getInstance();
				final TabView currentTab = tabControl.getCurrentTab();
				final String url = holder.url;
				// Assumes a current tab exists; the URL is set on it before the visit is recorded.
				currentTab.setUrl(url);
				if (holder.embedded == 0) {
					RecordInfoHelper.recordUrl(url, "4-1", "1");
				} else {
					RecordInfoHelper.recordUrl(url, "4-1", "2");
				}
			}
		}
	}

}
