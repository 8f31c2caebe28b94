/*
 * Forwards each finished edit in a search bar to SearchBar.onQueryTextChanged. The before-change
 * and during-change callbacks are left empty, so the bar sees one call per change, after the text
 * is updated.
 */
package com.pelvolor.browsercommon.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchBarTextWatcher
    implements TextWatcher
{

    SearchBarTextWatcher(SearchBar searchbar)
    {
        super();
        searchBar = searchbar;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        searchBar.onQueryTextChanged();
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    final SearchBar searchBar;
}
