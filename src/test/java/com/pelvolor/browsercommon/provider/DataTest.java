/*
 * Checks the databases built on first start and the content provider's query paths, and supplies
 * freshApp for other tests that need a clean app. freshApp clears the static instance field of
 * DatabaseHelper, ToolKitDbHelper and UserManager by reflection, then initialises CnSettings
 * against Robolectric's application. The next getInstance calls therefore build new objects bound
 * to the current test's app. count runs raw SQL through DatabaseHelper's proxy and reads the first
 * column of the first row.
 */
package com.pelvolor.browsercommon.provider;

import static org.junit.Assert.*;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.pelvolor.browsercn.settings.CnSettings;
import com.pelvolor.browsercommon.bookmark.BookmarkHistory;
import com.pelvolor.browsercommon.bookmark.QuickAccessItem;
import com.pelvolor.browsercommon.bookmark.QuickAccessManager;
import com.pelvolor.browsercommon.bookmark.SearchShortcutDao;
import com.pelvolor.browsercommon.bookmark.ToolKit;
import com.pelvolor.browsercommon.user.UserManager;

import java.io.File;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
	private Application app;

	/** Drops the helpers' singletons so each test starts on a new database of its own app. */
	public static Application freshApp() throws Exception {
		// Each listed class must keep a private static field named instance; if one is renamed,
		// getDeclaredField throws NoSuchFieldException and every test using freshApp fails.
		for (Class<?> c : new Class<?>[] { DatabaseHelper.class, ToolKitDbHelper.class, UserManager.class }) {
			java.lang.reflect.Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		// CnSettings.init is called on every pass, so BrowserSettings is rebuilt for this
		// application as well.
		Application app = RuntimeEnvironment.getApplication();
		CnSettings.init(app);
		return app;
	}

	@Before
	public void setUp() throws Exception {
		app = freshApp();
	}

	/**
	 * Meant for queries that always yield one row, such as count(*) or a lookup known to match;
	 * the result of moveToFirst is ignored, so getInt fails on an empty result.
	 */
	private int count(String sql) {
		Cursor c = DatabaseHelper.getInstance(app).getProxy().rawQuery(sql, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void firstStartCreatesDatabasesWithPresets() {
		// Creates the user manager before the checks; the user-table count near the end expects
		// its single row.
		UserManager.getInstance(app);
		assertEquals(3, BookmarkHistory.getBookmarkCount(app));
		// the preset bookmark that is also a quick-access slot is merged into one row (2|16)
		assertEquals(18, count("select bookmark from urls where url='http://www.baidu.com/'"));
		assertEquals(1, count("select count(*) from urls where url='http://www.baidu.com/'"));
		assertTrue(BookmarkHistory.isHotLink(app, "http://www.qq.com/"));
		// Type 1001 yields eight slots: the first is a fixed, non-movable entry whose icon file
		// exists on disk, and the eighth is an empty placeholder with an empty URL.
		List slots = QuickAccessManager.getLinksOfType(app, 1001);
		assertEquals(8, slots.size());
		QuickAccessItem first = (QuickAccessItem) slots.get(0);
		assertEquals("http://www.baidu.com/", first.url);
		assertFalse(first.movable);
		assertTrue(new File(first.iconPath).exists());
		assertEquals("", ((QuickAccessItem) slots.get(7)).url);
		assertEquals(3, QuickAccessManager.getLinksOfType(app, 1002).size());
		assertEquals("sinaweibo,news,addapp", QuickAccessManager.getWebAppTags(app));
		assertEquals(2, count("select count(*) from folder"));
		assertEquals(2, SearchShortcutDao.getTopSites().size());
		assertEquals("Baidu", SearchShortcutDao.getDefaultEntry(0).name);
		assertTrue(app.getFileStreamPath("baidu.png").exists());
		assertEquals(1, count("select count(*) from user"));
		Vector tools = new Vector();
		ToolKit.getAllToolKitItems(app, tools);
		assertEquals(4, tools.size());
	}

	@Test
	public void providerGivesSuggestionsAndSearches() {
		BookmarkHistory.recordVisit("http://en.wikipedia.org/wiki/Browser");
		Uri uri = Uri.parse("content://" + BrowserProvider.AUTHORITY + "/urls/search_suggest_query");
		// The projection is null and the sort argument carries " ASC LIMIT 50", so the row limit
		// reaches the provider through the sort order; both placeholders are bound to "wiki".
		Cursor c = app.getContentResolver().query(uri, null, "url LIKE ? OR title LIKE ?",
				new String[] { "wiki", "wiki" }, " ASC LIMIT 50");
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("http://en.wikipedia.org/wiki/Browser", c.getString(c.getColumnIndex("suggest_intent_data")));
		assertEquals(1, c.getInt(9));
		c.close();
		BookmarkHistory.recordSearch("weather");
		// "%eat%" matches "weather" as a substring, and visits DESC puts the most visited search
		// first.
		c = app.getContentResolver().query(BookmarkHistory.SEARCHES_URI, BookmarkHistory.SEARCHES_PROJECTION,
				"search like ?", new String[] { "%eat%" }, "visits DESC ");
		assertTrue(c.moveToFirst());
		assertEquals("weather", c.getString(c.getColumnIndex("search")));
		c.close();
	}
}
