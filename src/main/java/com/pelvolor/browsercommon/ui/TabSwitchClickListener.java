/*
 * Title click handler that switches to the tapped tab through TabControl and logs the event.
 */
package com.pelvolor.browsercommon.ui;

import android.view.View;

import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.util.Logger;

final class TabSwitchClickListener implements View.OnClickListener {
    final TabView tabView;
    /**
     * Constructor
     */
    TabSwitchClickListener(TabView tab) {
        tabView = tab;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        // v is the title view, so its parent is the TabView and that view's child index is the tab
        // index.
        final int tab = tabView.tabSwitcher.indexOfTab((View)v.getParent());
        Logger.debug("TabSwitcher", "switch button has been clicked at " + tab);
        
        final com.pelvolor.browsercommon.TabView currentTab = TabControl.getInstance().getCurrentTab();
        // With no current tab nothing happens. Otherwise the current tab is given focus first, and
        // only then does the switch to the clicked index run.
        if (currentTab != null) {
            currentTab.requestFocus();
            TabControl.getInstance().switchToTab(tab);
            Logger.event(tabView.tabSwitcher.activity, "TabBar ", "SwitchTab");
        }
    }
}
