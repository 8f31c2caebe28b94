/*
 * Close-button handler for a tab. It finds the tab's index in the switcher from the button's
 * parent view, asks TabControl to remove that tab, and logs the event.
 */
package com.pelvolor.browsercommon.ui;

import android.view.View;

import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.util.Logger;

final class TabCloseClickListener implements View.OnClickListener {
    final TabView tabView;
    /**
     * Constructor
     */
    TabCloseClickListener(TabView tab) {
        tabView = tab;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        // The close button's parent is its TabView, whose child index in the switcher is the tab
        // index. indexOfChild gives -1 for a view that is not a child.
        final int tab = tabView.tabSwitcher.indexOfTab((View)v.getParent());
        Logger.debug("TabSwitcher", "remove button has been clicked at " + tab);
        
        final TabControl tabControl = TabControl.getInstance();
        // When TabControl has no instance, nothing is removed or logged.
        if (null != tabControl) {
            tabControl.removeTab(tab);
            Logger.event(tabView.tabSwitcher.activity, "TabBar ", "close");
        }
    }
}
