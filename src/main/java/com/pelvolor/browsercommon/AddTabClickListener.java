/*
 * Click handler that TitleView attaches to its add-tab button; the tab itself comes from
 * BrowserActivity.getOrCreateTab.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.util.Logger;

/**
 * 添加Tab标签监听
 *
 * @see TitleView
 */
final class AddTabClickListener implements View.OnClickListener {

    final TitleView titleView;

    AddTabClickListener(TitleView titleview) {
        this.titleView = titleview;
    }

    public final void onClick(View v) {
        // add a tab
        if (BrowserActivity.getOrCreateTab() != null) {
            // The event is logged only when a tab was returned, and the count is read after that
            // call.
            Logger.logEvent(TitleView.activity, "TabBar ",
                    "add - " + TabControl.getInstance().getChildCount());
        }
    }

}
