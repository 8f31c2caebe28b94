/*
 * Switches the search activity to the tab whose index is stored as an Integer tag on the clicked
 * view. It updates the current tab, the search bar selection and the hot keyword list.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.util.Logger;

/**
 * Tab click listener
 *
 */
final class SearchTabClickListener implements View.OnClickListener
{
    final SearchActivity activity;

    SearchTabClickListener(SearchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View paramView)
    {
        int tab = ((Integer) paramView.getTag()).intValue();
        activity.currentTab = tab;
        SearchActivity.changeTab(activity, tab);
        activity.searchBar.selectTab(tab);
        SearchActivity.loadHotKeywords(activity, tab);
        // The event label is one-based: tab 0 logs switch-1.
        Logger.trackEvent(activity, "SearchBar", "switch-" + (activity.currentTab + 1));
    }
}
