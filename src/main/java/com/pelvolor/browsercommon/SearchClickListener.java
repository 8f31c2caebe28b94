/*
 * On click, reads the query view's text and submits it as the search keyword, so the text is taken
 * at click time, not when the listener was built.
 */
package com.pelvolor.browsercommon;

import android.view.View;
import android.widget.TextView;

/**
 * Submits the text of the query view as search keyword
 *
 */
final class SearchClickListener implements View.OnClickListener
{
    final SearchActivity activity;
    private final TextView queryView;

    SearchClickListener(SearchActivity activity, TextView textView)
    {
        this.activity = activity;
        this.queryView = textView;
    }

    @Override
    public final void onClick(View paramView)
    {
        activity.submitKeyword(this.queryView.getText().toString());
    }
}
