/*
 * Login-dialog callback for a user not from "sina" who has no stored "sina" uid. On any response
 * it records the held URL and opens a new tab with the shared WeiboHomeView titled "sina". The
 * response text is ignored, and the holder and URL come from the original tap.
 */
package com.pelvolor.browsercn.home;

import android.view.ViewGroup;

import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.TabView;
import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.reporting.RecordInfoHelper;
import com.pelvolor.browsercn.weibo.ui.WeiboHomeView;

final class WeiboRegisterCallback extends JsonResponseHandler {
	
	final WebAppClickListener clickListener;
	private final WebAppViewHolder holder;
	private final String url;
	
	WeiboRegisterCallback(WebAppClickListener clickListener, WebAppViewHolder holder, String url) {
		this.clickListener = clickListener;
		this.holder = holder;
		this.url = url;
	}

	@Override
	public final void onResponse(String responseResult) {
		// The embedded flag picks the recorded value: 0 gives "1", anything else gives "2".
		if (holder.embedded == 0) {
            RecordInfoHelper.recordUrl(url,
                    "4-1", "1");
        } else {
            RecordInfoHelper.recordUrl(url,
                    "4-1", "2");
        }
        TabView tabView = TabControl.getInstance().addTab(true,
                1, holder.title);
        // No tab view means the visit is recorded but nothing is shown.
        if (tabView != null) {
            WeiboHomeView weiboHome = WeiboHomeView.getInstance(clickListener.adapter.context);
            // The shared view is removed from its previous parent first, because adding a view
            // that still has a parent throws.
            ViewGroup vg = (ViewGroup) weiboHome.getParent();
            if (vg != null) {
                vg.removeView(weiboHome);
            }
            tabView.setTitle("sina");
            tabView.setContentView(weiboHome);
            tabView.setTabListener(weiboHome);
        }
	}

}
