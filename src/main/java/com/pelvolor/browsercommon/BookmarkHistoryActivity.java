/*
 * Hosts the bookmarks and history screens as tabs of one TabHost. An optional "page" extra picks
 * the starting tab. A single static listener set is handed out under three accessor names, and
 * child results are forwarded as this activity's own result.
 */
package com.pelvolor.browsercommon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.ui.BaseTabActivity;

/**
 * Bookmarks and history as two tabs. Each tab gets this activity's action and extras; their
 * result becomes this activity's result.
 */
public class BookmarkHistoryActivity extends BaseTabActivity implements View.OnClickListener {
	public static final String EXTRA_PAGE = "page";
	public static final String PAGE_BOOKMARKS = "bookmarks";
	public static final String PAGE_HISTORY = "history";
	// The reading list is a folder of the bookmarks tab.
	public static final String PAGE_READING_LIST = PAGE_BOOKMARKS;

	/**
	 * One instance for the whole process; getIconCache, getIconDatabase and getTabObservable all
	 * return this same object.
	 */
	private static final IconListenerSet iconListenerSet = new IconListenerSet();

	static IconListenerSet getIconCache() {
		return iconListenerSet;
	}

	static IconListenerSet getIconDatabase() { return getIconCache(); }

	static IconListenerSet getTabObservable() { return getIconCache(); }

	/**
	 * Sets this activity's result, which is what its caller receives when the tab activity
	 * finishes.
	 */
	void setChildResult(int resultCode, Intent data) {
		setResult(resultCode, data);
	}

	void setTabResult(int resultCode, Intent data) { setChildResult(resultCode, data); }

	private void addTab(String tag, int titleId, Class<?> cls) {
		// Each tab is started with the host's own action and a copy of its extras, so both tabs
		// see the same request, including the "page" extra.
		Intent intent = new Intent(this, cls).setAction(getIntent().getAction());
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			intent.putExtras(extras);
		}
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getText(titleId)).setContent(intent));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmark_history);
		findViewById(R.id.bookmark_sync).setOnClickListener(this);
		addTab(PAGE_BOOKMARKS, R.string.bookmarks, BookmarksActivity.class);
		addTab(PAGE_HISTORY, R.string.history, HistoryActivity.class);
		// PAGE_READING_LIST equals "bookmarks", so it selects the bookmarks tab. Without the
		// extra, the first tab added, bookmarks, stays current.
		String page = getIntent().getStringExtra(EXTRA_PAGE);
		if (page != null) {
			getTabHost().setCurrentTabByTag(page);
		}
	}

	// The sync button opens the cloud bookmark sync.
	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, SyncBookmarkActivity.class));
	}
}
