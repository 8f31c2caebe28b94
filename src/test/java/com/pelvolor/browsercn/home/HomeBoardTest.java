package com.pelvolor.browsercn.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.AdView;
import com.pelvolor.browsercn.CNBrowserActivity;
import com.pelvolor.browsercn.R;
import com.pelvolor.browsercn.StubServers;
import com.pelvolor.browsercn.weibo.ui.WeiboLoginDialog;
import com.pelvolor.browsercommon.AddQuickAccessActivity;
import com.pelvolor.browsercommon.BookmarkHistoryActivity;
import com.pelvolor.browsercommon.DownloadFileActivity;
import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.bookmark.BookmarkHistory;
import com.pelvolor.browsercommon.bookmark.QuickAccessManager;
import com.pelvolor.browsercommon.bookmark.ToolKit;
import com.pelvolor.browsercommon.provider.DataTest;
import com.pelvolor.browsercommon.reporting.NavigationUpdater;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.ui.ItemHolder;
import com.pelvolor.browsercommon.ui.OverlayView;
import com.pelvolor.browsercommon.ui.QuickAccessAdapter;
import com.pelvolor.browsercommon.user.UserManager;
import com.pelvolor.browsercommon.widget.QuickActionItem;
import com.pelvolor.cloud.Environment;
import com.pelvolor.cloud.Product;
import com.pelvolor.cloud.ServerConfig;
import com.pelvolor.cloud.model.SourcedLink;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeBoardTest {
	private Application app;
	private ActivityController<CNBrowserActivity> c;
	private CNBrowserActivity a;
	private HomeBoard home;
	private boolean served;

	@Before
	public void setUp() throws Exception {
		app = DataTest.freshApp();
		for (Class<?> k : new Class<?>[] { QuickAccessAdapter.class, CommonToolAdapter.class }) {
			field(k, "instance").set(null, null);
		}
		QuickAccessAdapter.needsReload = true;
		QuickAccessManager.syncPending = true;
		field(QuickAccessManager.class, "syncRunnable").set(null, null);
		UserManager.getInstance(app);
	}

	private static java.lang.reflect.Field field(Class<?> k, String name) throws Exception {
		java.lang.reflect.Field f = k.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Waits for the history sync of the quick-access slots, which runs on a thread of its own. */
	private static void settle() throws Exception {
		idle();
		for (int i = 0; i < 60 && field(QuickAccessManager.class, "syncStarted").getBoolean(null); i++) {
			Thread.sleep(50);
			idle();
		}
	}

	@After
	public void tearDown() throws Exception {
		if (c != null && !a.isDestroyed()) {
			c.pause().stop().destroy();
		}
		if (served) {
			StubServers.stop();
		}
	}

	/** The stand-in cloud, with the day's cloud tasks done (none runs by itself). */
	private void cloud() {
		StubServers.start();
		served = true;
		ServerConfig.configure(Product.NS, Environment.PRODUCTION);
		for (String task : new String[] { "0", "1", "2", "3", "4", "8" }) {
			BrowserSettings.getInstance().saveRequestTime(task);
		}
	}

	private void start() throws Exception {
		c = Robolectric.buildActivity(CNBrowserActivity.class).setup();
		a = c.get();
		settle();
		home = (HomeBoard) OverlayView.getCurrent();
	}

	private static void idle() {
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	private static void click(View v) {
		v.performClick();
		idle();
	}

	private static void item(GridView grid, int i) {
		grid.performItemClick(grid.getChildAt(i), i, i);
		idle();
	}

	private static String text(GridView grid, int i, int id) {
		return ((TextView) grid.getChildAt(i).findViewById(id)).getText().toString();
	}

	private static String loaded() {
		return shadowOf((android.webkit.WebView) TabControl.getInstance().getCurrentTab().getToolbarView()).getLastLoadedUrl();
	}

	/** Item i of the quick-action menu on show. */
	private static void menu(int i) {
		List<View> items = new ArrayList<>();
		collect(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), items);
		click(items.get(i));
	}

	private static void collect(View v, List<View> out) {
		if (v instanceof QuickActionItem) {
			out.add(v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static void touch(View v, int action, float x, float y, long t) {
		MotionEvent e = MotionEvent.obtain(0, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private void rotate() {
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange(app.getResources().getConfiguration());
		idle();
	}

	private static void hold(GridView grid, int i) {
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(i), i, i);
	}

	private static String url(GridView grid, int i) {
		return ((ItemHolder) grid.getChildAt(i).getTag()).primaryText;
	}

	private static ImageView.ScaleType icon(GridView grid, int i) {
		return ((ImageView) grid.getChildAt(i).findViewById(R.id.thumb)).getScaleType();
	}

	private GridView quick() {
		return (GridView) home.navigationView.findViewById(R.id.userdefined_bookmark_container);
	}

	private IntentForResult started() {
		return shadowOf(a).getNextStartedActivityForResult();
	}

	@Test
	public void pagesSwitchByTheStripAndBySwipingAndAreLaidOutAgainOnRotation() throws Exception {
		start();
		// a finger dragged to the left over the dashboard brings the web apps page
		View pager = home.tabHost.getPager();
		touch(pager, MotionEvent.ACTION_DOWN, 300, 100, 0);
		for (int x = 280; x >= 60; x -= 20) {
			touch(pager, MotionEvent.ACTION_MOVE, x, 100, 1500 - x * 5);
		}
		touch(pager, MotionEvent.ACTION_UP, 60, 100, 1500);
		idle();
		assertEquals(1, home.getCurrentTab());
		ViewGroup strip = (ViewGroup) home.findViewById(android.R.id.tabs);
		assertTrue(strip.getChildAt(1).isSelected());
		click(strip.getChildAt(2));
		assertEquals(2, home.getCurrentTab());

		int before = pager.getWidth();
		rotate();
		int width = pager.getWidth();
		assertTrue(width > before);
		for (View page : new View[] { home.navigationView, home.webAppView, home.pluginView }) {
			assertEquals(width, page.getWidth());
		}
		assertEquals(2, home.getCurrentTab());
	}

	@Test
	public void emptySlotsAreFilledFromABookmarkOrATypedAddressAndGetIcons() throws Exception {
		cloud();
		BrowserSettings.iconDir = Files.createTempDirectory("icon").toString() + "/";
		start();
		GridView grid = quick();
		item(grid, 7);
		menu(0);
		IntentForResult pick = started();
		assertEquals(7, pick.requestCode);
		assertEquals(BookmarkHistoryActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("url", "http://pick.example/").putExtra("title", "Pick"));
		idle();
		assertEquals("Pick", text(grid, 7, R.id.label));

		hold(grid, 6);
		menu(1);
		IntentForResult add = started();
		assertEquals(9, add.requestCode);
		ActivityController<AddQuickAccessActivity> ac = Robolectric.buildActivity(AddQuickAccessActivity.class, add.intent).setup();
		((EditText) ac.get().findViewById(R.id.quickaccess_title)).setText("Typed");
		((EditText) ac.get().findViewById(R.id.quickaccess_url)).setText("typed.example");
		click(ac.get().findViewById(R.id.quickaccess_ok));
		assertEquals(Activity.RESULT_OK, shadowOf(ac.get()).getResultCode());
		assertTrue(ac.get().isFinishing());
		shadowOf(a).receiveResult(add.intent, Activity.RESULT_OK, null);
		idle();
		assertEquals("Typed", text(grid, 6, R.id.label));
		// a slot with an icon file shows it; the typed one shows a placeholder until the cloud's icon comes
		assertEquals(ImageView.ScaleType.FIT_XY, icon(grid, 0));
		assertEquals(ImageView.ScaleType.CENTER, icon(grid, 6));
		for (int i = 0; i < 60 && !QuickAccessAdapter.needsReload; i++) {
			Thread.sleep(50);
		}
		c.pause().resume();
		settle();
		assertEquals(ImageView.ScaleType.FIT_XY, icon(grid, 6));

		item(grid, 6);
		assertEquals("http://typed.example", loaded());
	}

	@Test
	public void filledSlotsLongPressMenuAndRefillFromHistoryOnResume() throws Exception {
		start();
		GridView grid = quick();
		String first = url(grid, 0);
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.pin).getVisibility());
		// unpin, then pin again
		hold(grid, 0);
		menu(1);
		assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.pin).getVisibility());
		hold(grid, 0);
		menu(1);
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.pin).getVisibility());
		// edit
		hold(grid, 0);
		menu(2);
		IntentForResult edit = started();
		assertEquals(8, edit.requestCode);
		assertEquals(first, edit.intent.getStringExtra("url"));
		// remove slot 1; a page visited four times fills it when the board resumes
		for (int i = 0; i < 4; i++) {
			BookmarkHistory.recordVisit("http://often.example/");
		}
		hold(grid, 1);
		menu(3);
		assertNull(url(grid, 1));
		c.pause().resume();
		settle();
		assertEquals("http://often.example/", url(grid, 1));
		// open in a new window
		hold(grid, 0);
		menu(0);
		assertEquals(2, TabControl.getInstance().getTabCount());
		assertEquals(first, loaded());
	}

	@Test
	public void navigationLinksOpenAndACloudUpdateReplacesThem() throws Exception {
		cloud();
		BrowserSettings.htmlDir = Files.createTempDirectory("html").toString() + "/";
		start();
		NavigationUpdater.checkNavigationUpdate();
		for (int i = 0; i < 200 && BrowserSettings.getInstance().getNavigationCateVersion() != 2; i++) {
			Thread.sleep(50);
			idle();
		}
		rotate();
		GridView nav = home.navigationView.navigationGrid;
		assertEquals(2, nav.getChildCount());
		assertEquals("News", text(nav, 0, R.id.navigation_title));
		click(nav.getChildAt(1));
		assertEquals("file:///" + BrowserSettings.htmlDir + "video.html", loaded());
	}

	@Test
	public void webAppsOpenAddEditRemoveRemindAndHotLinks() throws Exception {
		QuickAccessManager.addHotLinks(app, Arrays.asList(new SourcedLink("Hot A", "http://a.hot/", "4-2"),
				new SourcedLink("Hot B", "http://b.hot/", "4-2")));
		start();
		click(((ViewGroup) home.findViewById(android.R.id.tabs)).getChildAt(1));
		WebAppBoard board = home.webAppView;
		GridView grid = (GridView) board.findViewById(R.id.application_gridview);
		assertEquals(3, grid.getChildCount());
		// the reminder stands in for the hot link until it is closed
		assertEquals(View.VISIBLE, board.remindGroup.getVisibility());
		click(board.findViewById(R.id.webapp_remind_close));
		assertEquals(View.GONE, board.remindGroup.getVisibility());
		assertFalse(BrowserSettings.getInstance().isWebAppRemind());
		TextView hot = (TextView) board.findViewById(R.id.webapp_hotlink);
		String shown = hot.getText().toString();
		ViewGroup strip = (ViewGroup) home.findViewById(android.R.id.tabs);
		click(strip.getChildAt(0));
		click(strip.getChildAt(1));
		assertNotEquals(shown, hot.getText().toString());

		// long-press: edit mode with close marks and the finish button; a touch above the grid leaves it
		grid.getChildAt(1).performLongClick();
		idle();
		assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.colse).getVisibility());
		assertNotNull(a.findViewById(R.id.btn_finish));
		int[] loc = new int[2];
		board.getLocationOnScreen(loc);
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, loc[1] - 5, 0));
		idle();
		assertNotEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.colse).getVisibility());
		assertNull(a.findViewById(R.id.btn_finish));

		// the Weibo tile asks for the Weibo login first
		click(grid.getChildAt(0));
		assertTrue(ShadowDialog.getLatestDialog() instanceof WeiboLoginDialog);
		ShadowDialog.getLatestDialog().dismiss();
		// the add tile opens the cloud's web-apps page with the installed tags; an app opens its page
		click(grid.getChildAt(2));
		assertEquals(ServerConfig.webAppsUrl + "?myapps=sinaweibo,news,addapp&channel=default", loaded());
		click(grid.getChildAt(1));
		assertEquals("http://news.sina.com.cn/", loaded());

		// remove after confirming, then the finish button
		grid.getChildAt(1).performLongClick();
		idle();
		click(grid.getChildAt(1).findViewById(R.id.colse));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("sinaweibo,addapp", QuickAccessManager.getWebAppTags(app));
		click(a.findViewById(R.id.btn_finish));
		assertNull(a.findViewById(R.id.btn_finish));
	}

	@Test
	public void toolsOpenTheirScreensAndExtensionsRegisterCountAndGo() throws Exception {
		start();
		click(((ViewGroup) home.findViewById(android.R.id.tabs)).getChildAt(2));
		GridView grid = (GridView) home.pluginView.findViewById(R.id.commontool_item_container);
		assertEquals(4, grid.getChildCount());
		item(grid, 0);
		assertEquals(BookmarkHistoryActivity.class.getName(), started().intent.getComponent().getClassName());
		item(grid, 1);
		assertEquals(DownloadFileActivity.class.getName(), started().intent.getComponent().getClassName());
		item(grid, 2);
		assertEquals(BookmarkHistoryActivity.PAGE_HISTORY, started().intent.getStringExtra(BookmarkHistoryActivity.EXTRA_PAGE));
		item(grid, 3);
		assertEquals(6, started().requestCode);

		app.sendBroadcast(new Intent("com.pelvolor.REGISTER_REQUEST").putExtra("extension_package_name", "com.example.ext")
				.putExtra("extension_title", "Ext").putExtra("extension_preferred_order", 9).putExtra("extension_callback", "com.example.ext.OPEN"));
		idle();
		assertEquals(5, grid.getChildCount());
		assertEquals("Ext", text(grid, 4, R.id.commontool_title));
		app.sendBroadcast(new Intent("com.pelvolor.ACTION_EXTENSION_UPDATE_COUNT").putExtra("extension_package_name", "com.example.ext")
				.putExtra("extension_msg_count", 120));
		idle();
		assertEquals("99+", text(grid, 4, R.id.commontool_superscript));
		item(grid, 4);
		assertEquals("com.example.ext.OPEN", shadowOf(a).getNextStartedActivity().getAction());

		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.ext")));
		idle();
		assertEquals(4, grid.getChildCount());

		// a locale change gives the tools their titles again and brings back the preset navigation
		android.content.ContentValues stale = new android.content.ContentValues();
		stale.put("title", "Old");
		ToolKit.updateToolKitAndNotify(app, stale, "name=?", new String[] { "history" }, true);
		idle();
		assertEquals("Old", text(grid, 2, R.id.commontool_title));
		QuickAccessManager.clearNavLinks(app);
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.CHINA);
		try {
			app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
			for (int i = 0; i < 40 && "Old".equals(text(grid, 2, R.id.commontool_title)); i++) {
				Thread.sleep(50);
				idle();
			}
		} finally {
			Locale.setDefault(locale);
		}
		assertEquals(a.getString(R.string.history), text(grid, 2, R.id.commontool_title));
		assertEquals(3, QuickAccessManager.getLinksOfType(app, 1002).size());
	}

	@Test
	public void theBoardShowsWithoutAnAd() throws Exception {
		start();
		ViewGroup ads = (ViewGroup) home.navigationView.findViewById(R.id.ads_rl);
		assertTrue(ads.getChildAt(0) instanceof AdView);
		assertTrue(ShadowLog.getLogsForTag("Dashboard").stream().anyMatch(l -> "onFailedToReceiveAd".equals(l.msg)));
		assertTrue(home.isShown());
		assertEquals(8, quick().getChildCount());
	}

	@Test
	public void aVerticalDragScrollsTheDashboardByTheFingersDistance() throws Exception {
		RuntimeEnvironment.setQualifiers("+land");
		start();
		Dashboard d = home.navigationView;
		assertTrue(d.getChildAt(0).getHeight() - d.getHeight() > 60);
		// beside the quick-access grid, on its scroller
		int x = d.getWidth() - 10, y = 80;
		touch(d, MotionEvent.ACTION_DOWN, x, y, 0);
		for (int i = 1; i <= 4; i++) {
			touch(d, MotionEvent.ACTION_MOVE, x, y - 20 * i, 10 * i);
		}
		// the drag began at y - 20 (the move that crossed the slop): the page follows the finger's 60 pixels since
		assertEquals(60, d.getScrollY());
	}
}


