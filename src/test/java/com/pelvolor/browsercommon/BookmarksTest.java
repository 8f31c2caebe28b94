/*
 * Drives the bookmark, history and reading-list tabs of BookmarkHistoryActivity, the add-bookmark
 * screen, the quick-access picker and the launcher-shortcut flows, on BookmarkHistory data that
 * DataTest.freshApp resets before each test. Helpers build the host from an intent, switch to a
 * tab and fetch its child activity, lay out a list so a position has a real row view, and open a
 * row's popup menu to click one of its QuickActionItem entries. Tests that launch
 * CNBrowserActivity keep its controller in browser so tearDown can destroy it.
 */
package com.pelvolor.browsercommon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolor.browsercn.CNBrowserActivity;
import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.bookmark.BookmarkHistory;
import com.pelvolor.browsercommon.bookmark.QuickAccessItem;
import com.pelvolor.browsercommon.bookmark.QuickAccessManager;
import com.pelvolor.browsercommon.provider.DataTest;
import com.pelvolor.browsercommon.ui.BookmarkEntry;
import com.pelvolor.browsercommon.ui.BookmarkStarView;
import com.pelvolor.browsercommon.ui.ReadingItemView;
import com.pelvolor.browsercommon.widget.QuickActionItem;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {
	/**
	 * Set only by tests that launch the browser.
	 */
	private ActivityController<CNBrowserActivity> browser;

	@Before
	public void setUp() throws Exception {
		DataTest.freshApp();
	}

	// The browser's singletons outlive a test unless its activity is destroyed.
	@After
	public void tearDown() {
		if (browser != null && !browser.get().isDestroyed()) browser.pause().stop().destroy();
	}

	private static void idle() {
		// Runs the main looper's due tasks, so dialogs, tab switches and reloads take effect
		// before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static BookmarkHistoryActivity host(Intent intent) {
		return Robolectric.buildActivity(BookmarkHistoryActivity.class, intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T tab(BookmarkHistoryActivity host, String tag) throws Exception {
		// Idling after the switch lets the tab's activity start before LocalActivityManager is
		// asked for it under the same tag.
		host.getTabHost().setCurrentTabByTag(tag);
		idle();
		return (T) host.getLocalActivityManager().getActivity(tag);
	}

	private static int row(BookmarksActivity b, String title) {
		// Linear search over the tab's entries by title; -1 when none matches, which tests also
		// use to assert that a row is gone.
		for (int i = 0; i < b.items.size(); i++) {
			if (title.equals(((BookmarkEntry) b.items.get(i)).getTitle())) return i;
		}
		return -1;
	}

	private static View rowView(ListView list, int position) {
		// A ListView has no child views until it is measured and laid out; the 4000-pixel height
		// lets lower rows be laid out, and the child index is the position minus the first visible
		// position.
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void menuItems(View v, ArrayList<View> out) {
		// Depth-first walk, so the collected items keep the menu's layout order, which is what
		// menuItem's index n counts in.
		if (v instanceof QuickActionItem) {
			out.add(v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) menuItems(((ViewGroup) v).getChildAt(i), out);
		}
	}

	// Long-presses a row and clicks item n of the menu that opens.
	private static void menuItem(ViewGroup list, View row, int n) {
		list.showContextMenuForChild(row);
		ArrayList<View> items = new ArrayList<>();
		// The menu opens as a popup window, so its items are searched under the application's
		// latest popup.
		menuItems(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), items);
		items.get(n).performClick();
		idle();
	}

	private static void dialogOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void bookmarksOpenFolderRemoveAfterConfirmAndOpen() throws Exception {
		BookmarkHistory.addBookmark(null, "http://a.test/", "A", 2);
		BookmarkHistory.addBookmark(null, "http://b.test/", "B", 2);
		BookmarkHistoryActivity host = host(new Intent());
		BookmarksActivity b = tab(host, BookmarkHistoryActivity.PAGE_BOOKMARKS);
		ListView list = (ListView) b.findViewById(R.id.list_view);
		// Clicking the Favorites row opens that folder, and its first entry becomes an upfolder
		// entry.
		list.performItemClick(null, row(b, "Favorites"), 0);
		assertEquals("upfolder", ((BookmarkEntry) b.items.get(0)).getType());
		// Item 2 of A's menu asks for confirmation; the dialog's OK removes A from the list and
		// from BookmarkHistory.
		menuItem(list, rowView(list, row(b, "A")), 2);
		dialogOk();
		assertEquals(-1, row(b, "A"));
		assertFalse(BookmarkHistory.hasBookmark("http://a.test/"));
		list.performItemClick(null, row(b, "B"), 0);
		// Picking a bookmark returns its URL as the action of the host's result intent, with
		// RESULT_OK, and finishes the tab.
		assertEquals("http://b.test/", shadowOf((Activity) host).getResultIntent().getAction());
		assertEquals(Activity.RESULT_OK, shadowOf((Activity) host).getResultCode());
		assertTrue(b.isFinishing());
	}

	@Test
	public void folderAddedOnceByName() throws Exception {
		BookmarksActivity b = tab(host(new Intent()), BookmarkHistoryActivity.PAGE_BOOKMARKS);
		// The second pass repeats the name, so it must be refused with a toast, and after
		// reloadFolder exactly one News folder remains.
		for (int i = 0; i < 2; i++) {
			b.findViewById(R.id.imgBtn2).performClick();
			idle();
			b.folderNameEdit.setText("News");
			dialogOk();
		}
		assertEquals("A folder with this name already exists", ShadowToast.getTextOfLatestToast());
		b.reloadFolder();
		int n = 0;
		for (Object e : b.items) n += "News".equals(((BookmarkEntry) e).getTitle()) ? 1 : 0;
		assertEquals(1, n);
	}

	@Test
	public void addBookmarkToFolderWithTouchIcon() throws Exception {
		File icon = File.createTempFile("touch", ".png");
		// The icon file holds three known bytes so the stored blob can be compared exactly.
		Files.write(icon.toPath(), new byte[] {1, 2, 3});
		// The visit creates the history row that getHistoryForUrl later reads the saved title and
		// icon from.
		BookmarkHistory.recordVisit("http://c.test/");
		Intent intent = new Intent().putExtra("url", "http://c.test/").putExtra("title", "C")
				.putExtra("touch_icon_url", icon.toURI().toString());
		AddBookmarkActivity a = Robolectric.buildActivity(AddBookmarkActivity.class, intent).setup().get();
		ListView folders = (ListView) a.findViewById(R.id.folder_list);
		// Scans folderList for the entry titled Favorites and clicks that row.
		int favorites = 0;
		while (!"Favorites".equals(((FaviconCache) a.folderList.get(favorites)).title)) favorites++;
		folders.performItemClick(rowView(folders, favorites), favorites, 0);
		a.findViewById(R.id.ok).performClick();
		idle();
		assertEquals("Bookmark saved", ShadowToast.getTextOfLatestToast());
		Cursor c = BookmarkHistory.getHistoryForUrl("http://c.test/");
		// The icon may be written after the toast, so the row is requeried every 100 ms, up to 50
		// times, until column 7 holds a blob.
		for (int i = 0; i < 50 && c.moveToFirst() && c.getBlob(7) == null; i++) {
			Thread.sleep(100);
			c.requery();
		}
		assertEquals("C", c.getString(5));
		assertEquals(2, c.getInt(9));
		assertArrayEquals(new byte[] {1, 2, 3}, c.getBlob(7));
		c.close();
	}

	@Test
	public void readingListShowsDatesAndDoneRemoves() throws Exception {
		BookmarkHistory.addBookmark(null, "http://r.test/", "R", 1);
		Intent intent = new Intent().putExtra("readinglist", true)
				.putExtra(BookmarkHistoryActivity.EXTRA_PAGE, BookmarkHistoryActivity.PAGE_READING_LIST);
		BookmarksActivity b = tab(host(intent), BookmarkHistoryActivity.PAGE_READING_LIST);
		ListView list = (ListView) b.findViewById(R.id.list_view);
		ReadingItemView item = (ReadingItemView) rowView(list, row(b, "R"));
		assertFalse(((TextView) item.findViewById(R.id.reading_date)).getText().toString().isEmpty());
		// The row's done button removes the entry from the list and deletes the bookmark.
		item.findViewById(R.id.done).performClick();
		assertEquals(-1, row(b, "R"));
		assertFalse(BookmarkHistory.hasBookmark("http://r.test/"));
	}

	private static HistoryActivity history(Intent intent) throws Exception {
		// Records one visit before the host opens, so the history tab has an entry to show.
		BookmarkHistory.recordVisit("http://h.test/");
		return tab(host(intent), BookmarkHistoryActivity.PAGE_HISTORY);
	}

	@Test
	public void historyGroupsOpenStarAndClear() throws Exception {
		HistoryActivity h = history(new Intent().putExtra(BookmarkHistoryActivity.EXTRA_PAGE,
				BookmarkHistoryActivity.PAGE_HISTORY));
		assertEquals(2, h.historyAdapter.getGroupCount());
		// List position 1 is the visit's row, a BookmarkStarView; its star button bookmarks the
		// URL.
		BookmarkStarView row = (BookmarkStarView) rowView(h.expandableList, 1);
		row.starButton.performClick();
		assertTrue(BookmarkHistory.hasBookmark("http://h.test/"));
		h.expandableList.performItemClick(row, 1, 0);
		// The history tab answers through its parent, the host, whose result intent carries the
		// URL as its action.
		assertEquals("http://h.test/", shadowOf(h.getParent()).getResultIntent().getAction());
		h.findViewById(R.id.imgBtn2).performClick();
		// imgBtn2 clears the history: no groups remain and the button is disabled.
		assertEquals(0, h.historyAdapter.getGroupCount());
		assertFalse(h.findViewById(R.id.imgBtn2).isEnabled());
	}

	// The row menu was anchored on a view field that was never set.
	@Test
	public void historyEntryRemovedFromItsMenu() throws Exception {
		HistoryActivity h = history(new Intent());
		// Item 1 of the visit row's menu removes that history entry, so the cursor for its URL has
		// no row.
		menuItem(h.expandableList, rowView(h.expandableList, 1), 1);
		assertFalse(BookmarkHistory.getHistoryForUrl("http://h.test/").moveToFirst());
	}

	@Test
	public void pickedBookmarkFillsTheQuickAccessSlotWithoutMenus() throws Exception {
		BookmarkHistory.addBookmark(null, "http://p.test/", "P", 0);
		// Assigning this.browser lets tearDown destroy the browser after the test.
		CNBrowserActivity browser = (this.browser = Robolectric.buildActivity(CNBrowserActivity.class).setup()).get();
		browser.pickQuickAccess(7);
		// pickQuickAccess starts the bookmark host for a result; that same intent builds the host
		// here, as the system would.
		Intent pick = shadowOf(browser).getNextStartedActivityForResult().intent;
		BookmarkHistoryActivity host = host(pick);
		BookmarksActivity b = tab(host, BookmarkHistoryActivity.PAGE_BOOKMARKS);
		ListView list = (ListView) b.findViewById(R.id.list_view);
		// In pick mode the list has no long-click listener, so rows offer no menus.
		assertNull(list.getOnItemLongClickListener());
		list.performItemClick(null, row(b, "P"), 0);
		// The host's result code and intent are handed back to the browser, which must fill
		// quick-access slot 7 with the picked bookmark.
		shadowOf(browser).receiveResult(pick, shadowOf((Activity) host).getResultCode(), shadowOf((Activity) host).getResultIntent());
		idle();
		QuickAccessItem slot = (QuickAccessItem) QuickAccessManager.getLinksOfType(browser, 1001).get(7);
		assertEquals("http://p.test/", slot.url);
		assertEquals("P", slot.title);
	}

	@Test
	public void appShortcutInstalledOnceAfterAnUpgrade() {
		// Two launches in turn, each given 2 seconds of main-looper time for delayed work and then
		// destroyed through tearDown before the next.
		for (int i = 0; i < 2; i++) {
			browser = Robolectric.buildActivity(CNBrowserActivity.class).setup();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			tearDown();
		}
		Intent shortcut = null;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
				// A second INSTALL_SHORTCUT broadcast fails here, and with none the read below
				// fails on null, so exactly one must be sent.
				assertNull(shortcut);
				shortcut = sent;
			}
		}
		Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());
	}

	@Test
	public void launcherShortcutForBookmark() {
		BookmarkHistory.addBookmark(null, "http://s.test/", "S", 2);
		// ACTION_CREATE_SHORTCUT puts the screen in shortcut mode: a folder click opens the folder
		// without finishing, and a bookmark click returns a shortcut.
		BookmarksActivity b = Robolectric.buildActivity(BookmarksActivity.class,
				new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
		ListView list = (ListView) b.findViewById(R.id.list_view);
		list.performItemClick(null, row(b, "Favorites"), 0);
		assertFalse(b.isFinishing());
		list.performItemClick(null, row(b, "S"), 0);
		// The shortcut's launch intent uses the app's own VIEW action with the bookmark URL as
		// data, and it must resolve through the package manager to CNBrowserActivity.
		Intent view = shadowOf(b).getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals("com.pelvolor.action.VIEW", view.getAction());
		assertEquals("http://s.test/", view.getDataString());
		assertEquals(CNBrowserActivity.class.getName(), b.getPackageManager().resolveActivity(view, 0).activityInfo.name);
		assertEquals("S", shadowOf(b).getResultIntent().getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
	}

	@Test
	public void syncOpensAndReloadsTheTree() throws Exception {
		BookmarkHistoryActivity host = host(new Intent());
		BookmarksActivity b = tab(host, BookmarkHistoryActivity.PAGE_BOOKMARKS);
		// Moving into folder 2 first makes the later reload visible as folderId going back to 0.
		b.showFolder(2, "folder");
		host.findViewById(R.id.bookmark_sync).performClick();
		assertEquals(SyncBookmarkActivity.class.getName(),
				shadowOf((Activity) host).getNextStartedActivity().getComponent().getClassName());
		SyncBookmarkActivity.notifyListeners();
		assertEquals(0, b.folderId);
	}
}
