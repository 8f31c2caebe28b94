/*
 * Starts a search for the URL of the tapped suggestion row, looked up in the SearchHistoryAdapter
 * by the row's position.
 */
package com.pelvolor.browsercommon.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

final class SearchSuggestionClickListener implements AdapterView.OnItemClickListener {
    private final SearchHistoryAdapter suggestions;
    final SearchBar searchBar;
    
    /**
     * Constructor
     */
    SearchSuggestionClickListener(SearchBar bar, SearchHistoryAdapter adapter) {
        searchBar = bar;
        suggestions = adapter;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Rows whose URL is null or empty are ignored, so tapping them does nothing. getUrlAt is
        // called twice, once for the test and once for the search, with the same position.
        if (!TextUtils.isEmpty(suggestions.getUrlAt(position))) {
            searchBar.performSearch(suggestions.getUrlAt(position));
        }
    }
}
