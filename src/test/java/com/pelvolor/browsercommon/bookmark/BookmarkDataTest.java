/*
 * Checks the browser's data layer against a fresh database from DataTest.freshApp(). It covers
 * bookmark and history rows in urls, the searches table, trimming of history, quick-access slots
 * and links, the toolkit table in its own database, and the contact, search-shortcut and
 * bookmark-folder DAOs. Each test calls the static APIs and then checks the tables with raw SQL
 * through count. The expected numbers, such as three preset bookmarks, come from the rows a fresh
 * database starts with.
 */
package com.pelvolor.browsercommon.bookmark;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import com.pelvolor.browsercommon.model.ContactItem;
import com.pelvolor.browsercommon.provider.DataTest;
import com.pelvolor.browsercommon.provider.DatabaseHelper;
import com.pelvolor.browsercommon.provider.SQLiteDatabaseProxy;
import com.pelvolor.browsercommon.provider.ToolKitDbHelper;
import com.pelvolor.cloud.model.PageItem;
import com.pelvolor.cloud.model.SourcedLink;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookmarkDataTest {
	private Application app;
	private SQLiteDatabaseProxy db;

	@Before
	public void setUp() throws Exception {
		app = DataTest.freshApp();
		// Used by count for checks done directly against the tables.
		db = DatabaseHelper.getInstance(app).getProxy();
	}

	private int count(String sql) {
		return count(db, sql);
	}

	private static int count(SQLiteDatabaseProxy db, String sql) {
		// Reads the first column of the first row, so the SQL must always return one row, as
		// count(*) and sum() do.
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void bookmarkHistoryOps() {
		String url = "http://example.org/a";
		BookmarkHistory.addBookmark(null, url, "A");
		assertTrue(BookmarkHistory.hasBookmark(url));
		// recordVisit returns the visit count; the same address without its scheme reaches the
		// same row, which gives 2.
		assertEquals(1, BookmarkHistory.recordVisit(url));
		assertEquals(2, BookmarkHistory.recordVisit("example.org/a"));
		// Removing the bookmark leaves the visited row in place, so it still heads the
		// most-visited list.
		assertEquals(1, BookmarkHistory.removeBookmark(url));
		assertFalse(BookmarkHistory.hasBookmark(url));
		Cursor top = BookmarkHistory.getTopVisited(1);
		assertTrue(top.moveToFirst());
		// Column 1 of the top-visited cursor is the address.
		assertEquals(url, top.getString(1));
		top.close();
		Cursor history = BookmarkHistory.getBookmarkCursor();
		assertEquals(1, history.getCount());
		history.close();
		BookmarkHistory.clearHistory();
		assertEquals(0, count("select count(*) from urls where url='" + url + "'"));
		// Clearing history removes the visited row while the three preset bookmarks stay.
		assertEquals(3, BookmarkHistory.getBookmarkCount(app));
		// a repeated search counts up its one row (it was looked up by a column searches lacks)
		BookmarkHistory.recordSearch("news");
		BookmarkHistory.recordSearch("news");
		// Two searches for "news" give one row with 2 visits.
		assertEquals(2, count("select sum(visits) from searches where search='news'"));
		assertEquals(1, count("select count(*) from searches"));
		BookmarkHistory.clearSearches();
		assertEquals(0, count("select count(*) from searches"));
	}

	@Test
	public void receivedTitleGoesToThePageOfThatAddressOnly() {
		// "xay" differs from "x_y" only where "_" would match any single character in a LIKE
		// pattern.
		BookmarkHistory.recordVisit("http://example.org/xay");
		BookmarkHistory.recordVisit("http://example.org/x_y");
		new TitleUpdateTask("http://example.org/x_y", "X").run();
		// Only the row with exactly that address gets the title.
		assertEquals(1, count("select count(*) from urls where title='X' and url='http://example.org/x_y'"));
		assertEquals(0, count("select count(*) from urls where title='X' and url='http://example.org/xay'"));
	}

	@Test
	public void historyIsTruncatedOldestFirst() {
		// 250 rows dated 1000 to 1249, so h0 is the oldest and h249 the newest.
		for (int i = 0; i < 250; i++) {
			ContentValues v = new ContentValues();
			v.put("url", "http://h" + i + ".example/");
			v.put("bookmark", 1);
			v.put("visits", 1);
			v.put("date", 1000 + i);
			db.insert("urls", null, v);
		}
		int before = count("select count(*) from urls");
		BookmarkHistory.recordVisit("http://new.example/");
		// One new visit drops the five oldest rows (h0 to h4) and adds one, a net change of -4.
		assertEquals(before - 5 + 1, count("select count(*) from urls"));
		// the preset bookmarks are kept, the oldest plain rows go
		assertEquals(3, BookmarkHistory.getBookmarkCount(app));
		assertEquals(0, count("select count(*) from urls where url in ('http://h0.example/','http://h4.example/')"));
		assertEquals(1, count("select count(*) from urls where url='http://h5.example/'"));
	}

	@Test
	public void quickAccessSlotsAndLinks() {
		// With slot 1 locked, clearing movable links keeps sina in slot 1 and empties slot 2.
		QuickAccessManager.lockPosition(app, 1);
		QuickAccessManager.clearMovableLinks(app);
		List slots = QuickAccessManager.getLinksOfType(app, 1001);
		assertEquals("http://www.sina.com.cn/", ((QuickAccessItem) slots.get(1)).url);
		assertEquals("", ((QuickAccessItem) slots.get(2)).url);
		assertTrue(QuickAccessManager.hasMovableLink(app, "http://www.sina.com.cn/", 5));
		QuickAccessManager.unlockPosition(app, 1);
		QuickAccessManager.clearPosition(app, 0);
		ContentValues cv = new ContentValues();
		cv.put("url", "http://x.example/");
		cv.put("title", "X");
		QuickAccessManager.updateByPosition(app, 3, cv);
		slots = QuickAccessManager.getLinksOfType(app, 1001);
		// Clearing slot 0 leaves it empty but still fixed; updateByPosition writes the new title
		// into slot 3.
		assertEquals("", ((QuickAccessItem) slots.get(0)).url);
		assertTrue(((QuickAccessItem) slots.get(0)).fixed);
		assertEquals("X", ((QuickAccessItem) slots.get(3)).title);
		QuickAccessManager.addCustomLink(app, "Mine", "http://mine.example/");
		// A custom link makes 4 links in type 1002, and resetting the presets brings it back to 3.
		assertEquals(4, QuickAccessManager.getLinksOfType(app, 1002).size());
		QuickAccessManager.resetPresetLinks(app);
		assertEquals(3, QuickAccessManager.getLinksOfType(app, 1002).size());
		QuickAccessManager.deleteWebApp(app, "news");
		assertEquals("sinaweibo,addapp", QuickAccessManager.getWebAppTags(app));
		// Of the two hot links, only one is stored under types 1004 to 1007, and the first 1006
		// link is "T".
		QuickAccessManager.addHotLinks(app, Arrays.asList(new SourcedLink("T", "http://t.example/", "5-1"),
				new SourcedLink("U", "http://u.example/", "9-9")));
		assertEquals("T", ((HotLink) QuickAccessManager.getLinksOfType(app, 1006).get(0)).title);
		assertEquals(1, count("select count(*) from urllinks where type between 1004 and 1007"));
	}

	@Test
	public void toolKitOrderAndCounts() {
		// The new tool lands at index 1 of the list, ahead of "downloads", making 5 items.
		ToolKit.addToolKitUrl(app, "ext", "Ext", null, 1, 3, "com.example.EXT", 1, "", "", false,
				false, null, null, "", "ext");
		Vector tools = new Vector();
		ToolKit.getAllToolKitItems(app, tools);
		assertEquals(5, tools.size());
		assertEquals("ext", ((LinkItem) tools.get(1)).title);
		assertEquals("downloads", ((LinkItem) tools.get(2)).title);
		int ext = ToolKit.getToolIndexByName(app, "ext");
		ToolKit.setToolMsgCount(app, "ext", 7);
		assertEquals(ext, ToolKit.getToolIndexByAbbreviation(app, "ext"));
		// The message count is stored in the toolkit table of the toolkit database, not in the
		// browser database.
		assertEquals(7, count(ToolKitDbHelper.getInstance(app).getProxy(), "select msg_count from toolkit where name='ext'"));
		assertEquals(ext, ((LinkItem) ToolKit.getInstalledExtensionsCallBack(app).get(0)).rowId);
		// After "history" is removed the count is 5, and after "ext" it is 4, with "downloads" at
		// order 1.
		ToolKit.removeTool(app, ToolKit.getToolIndexByName(app, "history"));
		assertEquals(5, ToolKit.getToolCount(app));
		ToolKit.removeTool(app, ext);
		assertEquals(4, ToolKit.getToolCount(app));
		assertEquals("downloads", ToolKit.getToolNameByIndex(app, ToolKit.getToolIndexByOrder(app, 1)));
	}

	@Test
	public void daosReadAndWrite() {
		SnsContactDao.saveSnsUser(app, "11", "Ann", "sina", 1, "tok", "");
		SnsContactDao.saveSnsUser(app, "12", "Bob", "sina", 1, "tok2", "");
		// After two users are saved for "sina", the login uid is the one saved last, 12.
		assertEquals(12, SnsContactDao.getLoginUid("sina"));
		ContactItem friend = new ContactItem();
		friend.id = "99";
		friend.screenName = "Cat";
		friend.profileImageUrl = "http://a.example/c.png";
		friend.sortKey = "C";
		assertTrue(SnsContactDao.replaceContacts(app, new ArrayList(Arrays.asList(friend)), 12));
		Cursor c = SnsContactDao.getContactsByParent(12);
		assertTrue(c.moveToFirst());
		// Column 2 of the contacts cursor is the screen name.
		assertEquals("Cat", c.getString(2));
		c.close();

		// Entry 1 becomes the default under parent 0, and that parent has two entries.
		SearchShortcutDao.setDefaultEntry(1, 0);
		assertEquals("Google", SearchShortcutDao.getDefaultEntry(0).name);
		assertEquals(2, SearchShortcutDao.getEntriesByParent(0).size());

		BookmarkFolderDao.addFolder(app, "Work", 0);
		assertTrue(BookmarkFolderDao.folderExists(app, "Work", 0));
		List items = new ArrayList();
		assertTrue(BookmarkFolderDao.loadBookmarks(app, items));
		assertEquals(6, items.size());
		// a bookmark whose address is in history is set on that row, not added twice
		BookmarkHistory.recordVisit("http://visited.example/");
		items.add(new PageItem("V", "http://visited.example/", 3));
		assertTrue(BookmarkFolderDao.saveBookmarks(app, items));
		assertEquals(1, count("select count(*) from urls where url='http://visited.example/'"));
		// The existing row takes the folder value 3 in its bookmark column, and no second row is
		// added.
		assertEquals(3, count("select bookmark from urls where url='http://visited.example/'"));
		// Deleting folder 3 removes "Work" together with the bookmark saved in it.
		BookmarkFolderDao.deleteFolderTree(app, 3);
		assertFalse(BookmarkFolderDao.folderExists(app, "Work", 0));
		assertFalse(BookmarkHistory.hasBookmark("http://visited.example/"));
	}
}
