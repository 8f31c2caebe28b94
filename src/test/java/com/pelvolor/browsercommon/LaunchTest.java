/*
 * Drives the main browser activity end to end under Robolectric. Each test starts it, plays the
 * WebView's client callbacks and the user's clicks and Back presses by hand, then checks the title
 * bar, the tab strip, the tab controller and the history database. Every test begins from
 * DataTest.freshApp(), and the field c holds the running controller so that tearDown can close
 * whatever is still alive. The helpers reach the current tab through the TabControl and TitleView
 * singletons, so they only work after start has built the activity. load, back and click drain the
 * main looper after firing their events, so that posted UI work has run before the asserts.
 */
package com.pelvolor.browsercommon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvolor.browsercn.CNBrowserActivity;
import com.pelvolor.browsercn.HostShadows;
import com.pelvolor.browsercn.R;
import com.pelvolor.browsercn.home.HomeBoard;
import com.pelvolor.browsercommon.provider.DataTest;
import com.pelvolor.browsercommon.provider.DatabaseHelper;
import com.pelvolor.browsercommon.ui.OverlayView;
import com.pelvolor.browsercommon.ui.UrlSuggestionAdapter;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Registering the shadow on the class puts it on every WebView the tests create, so load can set
 * the title a page reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LaunchTest.TitledWebView.class)
public class LaunchTest {
	/** Robolectric's WebView titles a page with its address; a WebView has the page's title by onReceivedTitle. */
	@Implements(WebView.class)
	public static class TitledWebView extends HostShadows.BlankPage {
		/**
		 * Set by the tests just before onReceivedTitle is called; while it is null, getTitle falls
		 * back to the base shadow.
		 */
		String title;

		@Implementation
		protected String getTitle() {
			return title != null ? title : super.getTitle();
		}
	}

	/**
	 * Stays null until start runs, which is why tearDown checks it; tabsSurviveRecreation swaps in
	 * a new controller.
	 */
	private ActivityController<CNBrowserActivity> c;

	@Before
	public void setUp() throws Exception {
		DataTest.freshApp();
	}

	@After
	public void tearDown() {
		// Skips an activity that is already destroyed, so the lifecycle is never driven twice on a
		// finished controller.
		if (c != null && !c.get().isDestroyed()) {
			c.pause().stop().destroy();
		}
	}

	private CNBrowserActivity start(Intent intent) {
		// setup() runs create, start, resume and makes the window visible; a null intent gives a
		// plain launch with no address.
		c = Robolectric.buildActivity(CNBrowserActivity.class, intent).setup();
		// Runs the main-looper tasks posted during startup, so the home board and title bar are in
		// place before start returns.
		idle();
		return c.get();
	}

	private static void idle() {
		// The paused main looper runs only the tasks that are due now; delayed posts wait until
		// the clock is advanced, as with idleMainLooper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static TabControl tabs() {
		return TabControl.getInstance();
	}

	private static WebViewTab tab() {
		// The cast assumes the current tab is a WebViewTab; any other tab type throws
		// ClassCastException.
		return (WebViewTab) tabs().getCurrentTab();
	}

	private static ShadowWebView web() {
		// The shadow records loadUrl, goBack, goForward and reload, which the tests count.
		return shadowOf(tab().webView);
	}

	private static String urlBar() {
		return TitleView.getInstance().getUrl();
	}

	private static TextView stripTitle(int index) {
		// The first child of TabScrollView holds one view per tab, in tab order; child 0 of each
		// is its title TextView, and tabsOpenSwitchCloseUpToEight uses child 1 as its close
		// button.
		ViewGroup strip = (ViewGroup) ((ViewGroup) TitleView.getInstance().findViewById(R.id.TabScrollView)).getChildAt(0);
		return (TextView) ((ViewGroup) strip.getChildAt(index)).getChildAt(0);
	}

	/** The history row's title and whether it has an icon, once the background writes have landed. */
	private static String history(String url) throws Exception {
		// Polls up to 40 times, 50 ms apart (about 2 s), because the title and favicon reach the
		// table from another thread.
		String row = null;
		// Stops early once the row reads "Example 1"; otherwise it returns the last value read,
		// possibly null, so the caller's assert shows what was actually stored.
		for (int i = 0; i < 40 && !"Example 1".equals(row); i++) {
			Thread.sleep(50);
			// Joins the title with 1 or 0 for a stored favicon: a page titled "Example" that has
			// an icon reads "Example 1".
			Cursor c = DatabaseHelper.getInstance(BrowserApp.app).getProxy()
					.rawQuery("select title || ' ' || (favicon is not null) from urls where url = ?", new String[] { url });
			// With no row for the address yet, row is null and the loop polls again.
			row = c.moveToFirst() ? c.getString(0) : null;
			// The cursor is closed every round, so up to 40 polls leave no cursors open.
			c.close();
		}
		return row;
	}

	/** The WebView's callbacks for a page that loads. */
	private static void load(String url, String title) {
		// Plays the callbacks in the order a real load would: start, visited history, progress,
		// title, a back-forward entry, then finish.
		WebViewTab t = tab();
		t.webViewClient.onPageStarted(t.webView, url, null);
		t.webViewClient.doUpdateVisitedHistory(t.webView, url, false);
		t.getChromeClient().onProgressChanged(t.webView, 60);
		((TitledWebView) Shadow.extract(t.webView)).title = title;
		t.getChromeClient().onReceivedTitle(t.webView, title);
		// Adds the address to the shadow's back-forward list, as a finished navigation would.
		shadowOf(t.webView).pushEntryToHistory(url);
		t.webViewClient.onPageFinished(t.webView, url);
		idle();
	}

	/** A Back press as the window delivers it: the down is tracked, the up comes tracking. */
	private void back() {
		// The down event only starts the press; the activity sees the Back in the up event that
		// follows.
		c.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Up event: time 0, Back key, no repeat or meta state, device -1, scancode 0, flagged
		// FLAG_TRACKING, so any check of isTracking() on the up sees a tracked press.
		c.get().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, -1, 0, KeyEvent.FLAG_TRACKING));
		idle();
	}

	private static void click(View view) {
		// performClick runs the listener at once; the idle then runs whatever the listener posted.
		view.performClick();
		idle();
	}

	@Test
	public void splashMovesOnOnceToTheBrowserWithTheHomeBoard() {
		ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup();
		idle();
		// getNextStartedActivity removes the intent it returns, so the null at the end proves the
		// browser was started only once.
		Intent next = shadowOf(guide.get()).getNextStartedActivity();
		assertEquals(CNBrowserActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(guide.get().isFinishing());
		// Runs all tasks due in the next 10 s, so a delayed second start would surface here.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertNull(shadowOf(guide.get()).getNextStartedActivity());

		// The browser is started with the intent the splash built, as the platform would start it.
		start(next);
		assertTrue(OverlayView.getCurrent() instanceof HomeBoard);
		assertSame(tab(), OverlayView.getCurrent().getParent());
		assertEquals(0, tab().getProgress());
		assertEquals("Home", stripTitle(0).getText().toString());
	}

	@Test
	public void typedAddressLoadsAndItsCallbacksReachTitleBarAndHistory() throws Exception {
		CNBrowserActivity a = start(null);
		EditText input = (EditText) a.findViewById(R.id.urlbar_url);
		input.setText("www.example.com");
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		idle();
		String url = "http://www.example.com";
		assertEquals(url, web().getLastLoadedUrl());
		// Progress reads 1 once the load is asked for, before any WebView callback has arrived.
		assertEquals(1, tab().getProgress());

		WebViewTab t = tab();
		ProgressBar progress = TitleView.getInstance().getProgressBar();
		// The callbacks are fired one at a time instead of through load(), so the title bar can be
		// checked after each of them.
		t.webViewClient.onPageStarted(t.webView, url, null);
		assertEquals(url, urlBar());
		assertEquals(View.VISIBLE, progress.getVisibility());
		t.webViewClient.doUpdateVisitedHistory(t.webView, url, false);
		t.getChromeClient().onProgressChanged(t.webView, 60);
		assertEquals(60, progress.getProgress());
		((TitledWebView) Shadow.extract(t.webView)).title = "Example";
		t.getChromeClient().onReceivedTitle(t.webView, "Example");
		assertEquals("Example", stripTitle(0).getText().toString());
		assertEquals("Example", TitleView.getInstance().getTitle());
		// A 16x16 icon is enough to make the favicon column non-null, which gives the trailing 1
		// in "Example 1".
		t.getChromeClient().onReceivedIcon(t.webView, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
		t.webViewClient.onPageFinished(t.webView, url);
		idle();
		// Once the page has finished, the progress bar is hidden but keeps its place in the layout
		// (INVISIBLE, not GONE).
		assertEquals(View.INVISIBLE, progress.getVisibility());
		assertEquals("Example 1", history(url));

		// in a new tab, the suggestion list offers the visited page and picking it loads it
		click(a.findViewById(R.id.ImageButtonAddNewTab));
		click(input);
		AutoCompleteTextView box = (AutoCompleteTextView) input;
		UrlSuggestionAdapter suggestions = (UrlSuggestionAdapter) box.getAdapter();
		// "xample" matches inside the visited address; the query runs on the test thread, and
		// changeCursor puts its rows into the list so that position 0 is that page.
		suggestions.changeCursor(suggestions.runQueryOnBackgroundThread("xample"));
		// The parent and view are passed as null; only position 0 picks the row.
		box.getOnItemClickListener().onItemClick(null, null, 0, 0);
		idle();
		assertEquals(url, web().getLastLoadedUrl());
	}

	@Test
	public void addressesAndSearchesFromOtherAppsOpen() {
		// The first address comes in the launch intent and opens while the activity is created.
		start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://a.example.com/x")));
		assertEquals("http://a.example.com/x", web().getLastLoadedUrl());
		assertTrue(tab().canZoom());
		load("http://a.example.com/x", "A");

		c.newIntent(new Intent("com.pelvolor.action.VIEW", Uri.parse("http://b.example.com/")));
		idle();
		assertEquals("http://b.example.com/", web().getLastLoadedUrl());
		c.newIntent(new Intent(Intent.ACTION_WEB_SEARCH).putExtra("query", "c.example.com"));
		idle();
		assertEquals("http://c.example.com", web().getLastLoadedUrl());
		c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://d.example.com/")).putExtra("index", 0));
		idle();
		assertEquals("http://d.example.com/", web().getLastLoadedUrl());
		// None of the three later intents opened a tab: the count is still 1.
		assertEquals(1, tabs().getTabCount());
	}

	@Test
	public void backForwardReloadStopAndBackToTheHomeBoardOrClosingTheTab() {
		CNBrowserActivity a = start(null);
		a.loadUrl("http://a.example.com/");
		load("http://a.example.com/", "A");
		a.loadUrl("http://b.example.com/");
		load("http://b.example.com/", "B");
		click(a.findViewById(R.id.imgbtn_back));
		// The Back and forward buttons each reach the WebView once.
		assertEquals(1, web().getGoBackInvocations());
		click(a.findViewById(R.id.imgbtn_go));
		assertEquals(1, web().getGoForwardInvocations());

		click(a.findViewById(R.id.urlbar_refreshbtn_frame));
		assertEquals(1, web().getReloadInvocations());
		// After the reload, a new page start puts the bar into its loading state, in which the
		// stop button shows; pressing stop brings back the refresh button.
		tab().webViewClient.onPageStarted(tab().webView, "http://b.example.com/", null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.urlbar_stopbtn_frame).getVisibility());
		click(a.findViewById(R.id.urlbar_stopbtn_frame));
		assertEquals(View.VISIBLE, a.findViewById(R.id.urlbar_refreshbtn_frame).getVisibility());

		// at the start of the tab's history Back shows the home board
		web().setCanGoBack(false);
		back();
		assertEquals(0, tab().getProgress());
		assertSame(tab(), OverlayView.getCurrent().getParent());

		// a tab opened from a link closes
		tabs().openUrl("http://c.example.com/");
		assertEquals(2, tabs().getTabCount());
		back();
		assertEquals(1, tabs().getTabCount());
		assertFalse(a.isFinishing());
	}

	@Test
	public void tabsOpenSwitchCloseUpToEight() {
		CNBrowserActivity a = start(null);
		a.loadUrl("http://a.example.com/");
		click(a.findViewById(R.id.ImageButtonAddNewTab));
		assertEquals(2, tabs().getTabCount());
		// The new tab is added at the end and becomes current (index 1).
		assertEquals(1, tabs().getCurrentIndex());
		// Tapping a title switches tabs, and the URL bar follows the newly current tab.
		stripTitle(0).performClick();
		idle();
		assertEquals(0, tabs().getCurrentIndex());
		assertEquals("http://a.example.com/", urlBar());

		// Seven more clicks would give nine tabs; the count stops at eight and the toast says that
		// too many windows are open.
		for (int i = 2; i < 9; i++) {
			click(a.findViewById(R.id.ImageButtonAddNewTab));
		}
		assertEquals(8, tabs().getTabCount());
		assertEquals(a.getString(R.string.too_many_windows_dialog_message), ShadowToast.getTextOfLatestToast());

		// strip is the container of the per-tab views; in each of them, child 1 is the close
		// button.
		ViewGroup strip = (ViewGroup) stripTitle(0).getParent().getParent();
		// Tab 6 (the seventh) becomes current, so closing tabs to its left shifts its index down.
		stripTitle(6).performClick();
		idle();
		for (int i = 0; i < 2; i++) { // the two tabs left of the current one; it stays shown
			((ViewGroup) strip.getChildAt(0)).getChildAt(1).performClick();
			idle();
		}
		// Two tabs to the left are closed, so the current tab is the same one, now at index 6 - 2
		// = 4, and it is still shown.
		assertEquals(4, tabs().getCurrentIndex());
		assertEquals(View.VISIBLE, tab().getVisibility());
		// Closes the current tab each round until one tab is left.
		while (tabs().getTabCount() > 1) {
			((ViewGroup) strip.getChildAt(tabs().getCurrentIndex())).getChildAt(1).performClick();
			idle();
		}
		assertEquals(1, strip.getChildCount());
		((ViewGroup) strip.getChildAt(0)).getChildAt(1).performClick();
		idle();
		assertEquals(1, tabs().getTabCount());
		assertEquals(0, tab().getProgress());
	}

	@Test
	public void tabsSurviveRecreation() {
		CNBrowserActivity a = start(null);
		a.loadUrl("http://a.example.com/");
		load("http://a.example.com/", "A");
		// Gives three tabs: a, b opened through addTabWithUrl, and a blank new tab that reports
		// about:dashboard; then the first one is made current again.
		tabs().addTabWithUrl("http://b.example.com/");
		load("http://b.example.com/", "B");
		click(a.findViewById(R.id.ImageButtonAddNewTab));
		tabs().switchToTab(0);
		idle();

		Bundle state = new Bundle();
		// The bundle is filled between pause and stop, as it is when the platform recreates an
		// activity.
		c.pause().saveInstanceState(state).stop().destroy();
		// The new controller replaces c, so tearDown closes the recreated activity and not the
		// destroyed one.
		c = Robolectric.buildActivity(CNBrowserActivity.class).setup(state);
		idle();
		assertEquals(3, tabs().getTabCount());
		assertEquals(0, tabs().getCurrentIndex());
		assertEquals("http://a.example.com/", tabs().getTab(0).getUrl());
		assertEquals("http://b.example.com/", tabs().getTab(1).getUrl());
		// The blank tab comes back in third place with its about:dashboard address.
		assertEquals("about:dashboard", tabs().getTab(2).getUrl());
		assertEquals("http://a.example.com/", urlBar());
	}

	@Test
	public void backTwiceExits() throws Exception {
		CNBrowserActivity a = start(null);
		// On the home board, the first Back only shows the exit tip and the activity stays open.
		back();
		assertFalse(a.isFinishing());
		assertEquals(a.getString(R.string.exit_app_tip), ShadowToast.getTextOfLatestToast());
		// Real time passes between the two presses; the looper clock is not advanced, so no
		// delayed task runs in between.
		Thread.sleep(150);
		back();
		assertTrue(a.isFinishing());
	}
}
