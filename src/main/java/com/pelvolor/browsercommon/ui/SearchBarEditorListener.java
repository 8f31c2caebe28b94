/*
 * Runs a search with the search bar's current text when Enter is pressed in its editor.
 */
package com.pelvolor.browsercommon.ui;

import android.view.KeyEvent;
import android.widget.TextView;

final class SearchBarEditorListener implements TextView.OnEditorActionListener {
    final SearchBar searchBar;
    /**
     * Constructor
     */
    SearchBarEditorListener(SearchBar bar) {
        searchBar = bar;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.TextView.OnEditorActionListener#onEditorAction(android.widget.TextView, int, android.view.KeyEvent)
     */
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only a key-down Enter event triggers a search, so one press searches once. A null event,
        // as sent for an IME action with no key event, and the matching key-up both return false
        // and fall through to default handling.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            String text = searchBar.editText.getText().toString();
            searchBar.performSearch(text);
            return true;
        }
        return false;
    }
}
