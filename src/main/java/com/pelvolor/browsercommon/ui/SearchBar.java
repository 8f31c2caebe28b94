package com.pelvolor.browsercommon.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.SearchActivity;
import com.pelvolor.browsercommon.bookmark.SearchShortcutDao;
import com.pelvolor.browsercommon.search.SearchEngines;

/**
 * The search screen's input field. Typing lists the past searches containing the text below it;
 * Enter or a tapped past search hands the text to the SearchActivity. Selecting a site tab makes
 * that site's engines the listed ones and its default engine the current one.
 */
public class SearchBar extends LinearLayout {

    /** Set by the search screen when it returns a keyword, with the tab it was searched in. */
    public static boolean submitted;
    public static int lastTab;

    EditText editText;
    private ListView historyList;
    private SearchHistoryAdapter historyAdapter;

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editText = (EditText) findViewById(R.id.search_bar_input);
        historyList = (ListView) findViewById(R.id.search_bar_history);
        historyAdapter = new SearchHistoryAdapter((SearchActivity) getContext(), null);
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(new SearchSuggestionClickListener(this, historyAdapter));
        editText.setOnEditorActionListener(new SearchBarEditorListener(this));
        editText.addTextChangedListener(new SearchBarTextWatcher(this));
    }

    /**
     * tab is a site's position in the search table, which is also the parent of its engines.
     */
    public final void selectTab(int tab) {
        SearchEngines.engines = SearchShortcutDao.getEntriesByParent(tab);
        SearchEngines.setCurrentEngine(tab);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    final void performSearch(String text) {
        ((SearchActivity) getContext()).submitKeyword(text);
    }

    /**
     * An empty field hides the list; other text filters the past searches in the background.
     */
    final void onQueryTextChanged() {
        String text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            historyList.setVisibility(GONE);
        } else {
            historyAdapter.getFilter().filter(text);
            historyList.setVisibility(VISIBLE);
        }
    }
}
