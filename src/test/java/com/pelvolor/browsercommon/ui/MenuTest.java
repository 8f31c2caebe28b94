/*
 * Drives CNBrowserActivity's tool bar and quick-action menu under Robolectric. start builds the
 * activity and keeps its controller in c, so tearDown can destroy whatever a test left running.
 * Views are tapped and the main looper idled so posted work runs. ToolBar and TabControl are read
 * through their static getInstance methods, and the current WebViewTab's tool-bar view is the
 * WebView whose last loaded URL shows what an action did. The menu helper opens the menu only when
 * it is closed, taps the item given lazily, then runs 300 ms of looper time for delayed work.
 * Tests cover navigation buttons, bookmarks, the window manager, mode dialogs, orientation,
 * full-screen and float modes, sharing, about, exit and the rate dialog.
 */
package com.pelvolor.browsercommon.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvolor.browsercn.CNBrowserActivity;
import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.AddBookmarkActivity;
import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.WebViewTab;
import com.pelvolor.browsercommon.bookmark.BookmarkHistory;
import com.pelvolor.browsercommon.provider.DataTest;
import com.pelvolor.browsercommon.settings.BrowserSettings;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private ActivityController<CNBrowserActivity> c;

	@Before
	public void setUp() throws Exception {
		// the app's start makes the user manager (BrowserApp.onCreate); freshApp dropped it
		com.pelvolor.browsercommon.user.UserManager.getInstance(DataTest.freshApp());
	}

	@After
	public void tearDown() {
		// Skips an activity a test already destroyed, such as those restarted in the low-carbon
		// and rate tests, so a controller is never driven through destroy twice.
		if (c != null && !c.get().isDestroyed()) {
			c.pause().stop().destroy();
		}
	}

	private CNBrowserActivity start() {
		// setup runs the activity through create, start, resume and visible, and the idle that
		// follows lets startup work posted to the looper finish before tests look at views.
		c = Robolectric.buildActivity(CNBrowserActivity.class).setup();
		idle();
		return c.get();
	}

	private static void idle() {
		// Runs only tasks that are due now; delays such as the fade of the full-screen back button
		// are advanced separately with ShadowLooper.idleMainLooper and a time.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(View view) {
		view.performClick();
		idle();
	}

	private static ToolBar bar() {
		return ToolBar.getInstance();
	}

	private static WebViewTab tab() {
		return (WebViewTab) TabControl.getInstance().getCurrentTab();
	}

	private static android.webkit.WebView web() {
		return (android.webkit.WebView) tab().getToolbarView();
	}

	/** Opens the menu from its button and taps the item. */
	private void menu(QuickActionItemRef item) {
		if (!bar().isMenuShowing()) {
			click(c.get().findViewById(R.id.imgbtn_menu));
		}
		assertTrue(bar().isMenuShowing());
		// The reference is evaluated only now, after the menu is showing, so it reads the tool
		// bar's item as it is while the menu is open.
		click(item.get());
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
	}

	/**
	 * Supplies a menu item view lazily, letting tests name an item before the menu that holds it
	 * is shown.
	 */
	interface QuickActionItemRef {
		View get();
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	private void load(String url) {
		c.get().loadUrl(url);
		idle();
	}

	@Test
	public void homeButtonShowsTheBoardAndBackFollowsTheTab() {
		start();
		View back = c.get().findViewById(R.id.imgbtn_back), forward = c.get().findViewById(R.id.imgbtn_go);
		// With no page loaded there is no history, so back starts disabled.
		assertFalse(back.isEnabled());
		load("http://www.example.com/");
		assertTrue(back.isEnabled());
		assertFalse(forward.isEnabled());
		// Going home shows the board with progress 0; back is then disabled and forward enabled,
		// since the page that was loaded can be returned to.
		click(c.get().findViewById(R.id.imgbtn_gohome));
		assertEquals(0, tab().getProgress());
		assertFalse(back.isEnabled());
		assertTrue(forward.isEnabled());
	}

	@Test
	public void addBookmarkSavesThePage() {
		start();
		load("http://www.example.com/");
		menu(() -> bar().addBookmarkItem);
		Intent add = shadowOf(c.get()).getNextStartedActivity();
		// The intent the menu started is fed to a real AddBookmarkActivity, whose OK button writes
		// the bookmark.
		click(Robolectric.buildActivity(AddBookmarkActivity.class, add).setup().get().findViewById(R.id.ok));
		assertTrue(BookmarkHistory.hasBookmark("http://www.example.com/"));
	}

	@Test
	public void windowManagerSwitchesClosesAndAddsTabs() throws Exception {
		start();
		load("http://www.example.com/"); // a page's thumbnail comes from its WebView
		click(c.get().findViewById(R.id.imgbtn_wm));
		assertTrue(bar().isWindowManagerShown());
		// windowAdapter is private, so it is read by reflection; renaming the field breaks this
		// test.
		java.lang.reflect.Field f = ToolBar.class.getDeclaredField("windowAdapter");
		f.setAccessible(true);
		WindowThumbAdapter adapter = (WindowThumbAdapter) f.get(bar());
		// Two entries for one open tab; tapping position 1 creates a second tab and makes it
		// current, at index 1.
		assertEquals(2, adapter.getCount());
		click(adapter.getView(1, null, null).findViewById(R.id.wm_ic_framelayout));
		assertEquals(2, TabControl.getInstance().getTabCount());
		assertEquals(1, TabControl.getInstance().getCurrentIndex());
		// Thumbnails load asynchronously, so the loop asks again up to 40 times, 50 ms apart,
		// until the first entry reports view type 1 and its thumbnail and close views can be
		// tapped.
		for (int i = 0; i < 40 && adapter.getItemViewType(0) != 1; i++) {
			adapter.loadThumbs();
			Thread.sleep(50);
			idle();
		}
		View thumb = adapter.getView(0, null, null);
		click(thumb.findViewById(R.id.iv_thumb));
		assertEquals(0, TabControl.getInstance().getCurrentIndex());
		click(thumb.findViewById(R.id.ib_close));
		assertEquals(1, TabControl.getInstance().getTabCount());
	}

	@Test
	public void lowCarbonModeAsksOnceThenReachesTheWebViews() {
		start();
		load("http://www.example.com/");
		menu(() -> bar().lowCarbonItem);
		((CheckBox) bar().lowCarbonCheck).setChecked(true);
		// The box ticked in the confirmation must be checked before the positive button, which
		// then turns the mode on and changes the item's icon.
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(BrowserSettings.getInstance().isLowCarbonMode());
		assertFalse(web().getSettings().getLoadsImagesAutomatically());
		assertEquals(c.get().getString(R.string.enable_low_carbon_mode_tips), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.qa_ic_lowcarbon_checked, bar().lowCarbonItem.getIconResId());
		menu(() -> bar().lowCarbonItem);
		menu(() -> bar().lowCarbonItem);
		assertTrue(BrowserSettings.getInstance().isLowCarbonMode());
		assertTrue(BrowserSettings.getInstance().isOpenLowCarbonDialog());
		// Destroying and starting again shows that the persisted mode is announced by a toast on
		// start.
		c.pause().stop().destroy();
		start();
		assertTrue(ShadowToast.getTextOfLatestToast().contains(c.get().getString(R.string.notice_low_carbon_mode)));
	}

	@Test
	public void privacyModeDialogClosedWithBackStillAsksNextTime() {
		start();
		menu(() -> bar().privacyItem);
		AlertDialog first = dialog();
		// cancel takes the same path as the back key; the next tap must build a new dialog, not
		// skip asking.
		first.cancel();
		idle();
		menu(() -> bar().privacyItem);
		assertNotSame(first, dialog());
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(BrowserSettings.getInstance().isPrivateMode());
		assertEquals(c.get().getString(R.string.enable_privacy_mode_tips), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mobileModeReloadsThePageThroughTheGateway() {
		start();
		load("http://www.example.com/");
		menu(() -> bar().mobileModeItem);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(BrowserSettings.getInstance().isMobileMode());
		String reloaded = shadowOf(web()).getLastLoadedUrl();
		// The URL is the assertion message, so a failure shows what was reloaded instead of the
		// gateway address.
		assertTrue(reloaded, reloaded.startsWith("http://www.google.com/gwt/x?u=http"));
		menu(() -> bar().mobileModeItem);
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(BrowserSettings.getInstance().isMobileMode());
	}

	@Test
	public void nightModeSliderIsLiveAndCancelRestores() {
		CNBrowserActivity a = start();
		menu(() -> bar().nightModeItem);
		View view = shadowOf(dialog()).getView();
		((CheckBox) view.findViewById(android.R.id.checkbox)).setChecked(true);
		((SeekBar) view.findViewById(R.id.seekbar)).setProgress(102);
		// The slider changes brightness while the dialog is still open; the negative button puts
		// back a negative brightness, the window's default of following the system.
		assertEquals(0.4f, a.getWindow().getAttributes().screenBrightness, 0.01f);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(a.getWindow().getAttributes().screenBrightness < 0);
		menu(() -> bar().nightModeItem);
		view = shadowOf(dialog()).getView();
		((CheckBox) view.findViewById(android.R.id.checkbox)).setChecked(true);
		((SeekBar) view.findViewById(R.id.seekbar)).setProgress(102);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(BrowserSettings.getInstance().isNightMode());
		assertEquals(102, BrowserSettings.getInstance().getBrightness());
	}

	@Test
	public void orientationChoiceIsAppliedAndKept() {
		CNBrowserActivity a = start();
		menu(() -> bar().rotationItem);
		// Item 1 of the orientation list is landscape, which is both applied to the activity and
		// stored as the lock mode.
		shadowOf(dialog()).clickOnItem(1);
		idle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, BrowserSettings.getInstance().getLockScreenMode());
	}

	@Test
	public void openMenuComesBackAfterTheScreenTurns() {
		start();
		click(c.get().findViewById(R.id.imgbtn_menu));
		assertTrue(bar().isMenuShowing());
		android.content.res.Configuration turned = new android.content.res.Configuration(c.get().getResources().getConfiguration());
		turned.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
		c.configurationChange(turned);
		// The recreated activity needs 100 ms of looper time before the reopened menu is showing.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertTrue(bar().isMenuShowing());
	}

	@Test
	public void fullScreenHidesTheBarsAndTheSwitcherBringsThemBack() {
		CNBrowserActivity a = start();
		load("http://www.example.com/");
		menu(() -> bar().fullScreenItem);
		assertTrue(a.isFullScreenMode());
		View switcher = a.findViewById(R.id.imgbtn_full_screen_switcher);
		assertEquals(View.VISIBLE, switcher.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.imgbtn_gohome).getVisibility());
		View back = a.findViewById(R.id.imgbtn_fullscreen_back);
		assertEquals(View.VISIBLE, back.getVisibility());
		// Six seconds of looper time pass the delay after which the full-screen back button goes
		// invisible.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		assertEquals(View.INVISIBLE, back.getVisibility());
		click(switcher);
		assertFalse(a.isFullScreenMode());
		assertEquals(View.VISIBLE, a.findViewById(R.id.imgbtn_gohome).getVisibility());
		// float mode by the Menu key, with the menu
		a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		idle();
		assertTrue(a.isFloatMode());
		assertTrue(bar().isMenuShowing());
		// scrolling down hides the title bar, a fling down at the top brings it back
		ScrollAwareWebView page = (ScrollAwareWebView) web();
		// The page moves from y 30 to y 45, a 15-pixel scroll down, which is enough to hide the
		// title bar.
		page.onScrollChanged(0, 45, 0, 30);
		assertEquals(View.INVISIBLE, page.toolbar.getVisibility());
		page.scrollTo(0, 0);
		// From the top, the touch moves 200 pixels down within 20 ms, from y 100 to 300, which
		// counts as a downward fling and shows the bar again.
		long t = android.os.SystemClock.uptimeMillis();
		page.handleTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
		page.handleTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 100, 200, 0));
		page.handleTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 100, 300, 0));
		assertEquals(View.VISIBLE, page.toolbar.getVisibility());
	}

	@Test
	public void shareSendsThePageOrOffersTheShareDialog() {
		CNBrowserActivity a = start();
		load("http://www.example.com/");
		menu(() -> bar().shareItem);
		Intent sent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.example.com/"));
		// the share dialog (from the address bar): Weibo or another app
		click(a.findViewById(R.id.urlbar_share));
		ListView list = (ListView) shadowOf(dialog()).getView();
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 is the generic share; it closes the dialog and sends text ending with a
		// newline and the page URL.
		list.performItemClick(null, 1, 1);
		idle();
		assertFalse(dialog().isShowing());
		sent = shadowOf(a).getNextStartedActivity();
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttp://www.example.com/"));
	}

	@Test
	public void aboutShowsVersionAndCheckUpdateAsksTheCloud() {
		CNBrowserActivity a = start();
		menu(() -> bar().aboutItem);
		View about = shadowOf(dialog()).getView();
		assertTrue(((TextView) about.findViewById(R.id.about_version)).getText().toString().startsWith("Version"));
		click(about.findViewById(R.id.about_email));
		assertEquals(c.get().getString(R.string.about_no_email_app), ShadowToast.getTextOfLatestToast());
		menu(() -> bar().aboutItem);
		click(shadowOf(dialog()).getView().findViewById(R.id.about_website));
		assertEquals(a.getString(R.string.about_website), shadowOf(web()).getLastLoadedUrl());
		menu(() -> bar().feedbackItem);
		assertTrue(shadowOf(web()).getLastLoadedUrl().contains("?uid="));
		menu(() -> bar().aboutItem);
		AlertDialog about2 = dialog();
		click(shadowOf(about2).getView().findViewById(R.id.check_update));
		assertFalse(about2.isShowing());
		// Check update closes the about dialog first, and the latest dialog is the progress dialog
		// shown while the cloud answers.
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
	}

	@Test
	public void exitFromTheMenuFinishesOnTheSecondTap() {
		CNBrowserActivity a = start();
		menu(() -> bar().exitItem);
		assertFalse(a.isFinishing());
		// One second passes between taps; the second tap still falls inside the window that
		// finishes the activity.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		menu(() -> bar().exitItem);
		assertTrue(a.isFinishing());
	}

	@Test
	public void rateDialogFiveDaysAfterFirstStartCanBeSilencedAndRatesOnTheNextStart() {
		BrowserSettings.getInstance().clearFirstLaunching();
		// 6 * 24 * 3600 * 1000 is 518400000 ms, six days ago, which passes the five-day threshold;
		// the product fits in an int, and the L suffix makes the result a long.
		BrowserSettings.getInstance().setFirstLaunchTime(System.currentTimeMillis() - 6 * 24 * 3600 * 1000L);
		start();
		View view = shadowOf(dialog()).getView();
		assertEquals(c.get().getString(R.string.rate_dlg_title), shadowOf(dialog()).getTitle().toString());
		((CheckBox) view.findViewById(android.R.id.checkbox)).setChecked(true);
		// Ticking the box and pressing the negative button silences the prompt by setting the
		// first launch time to -1.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(-1L, BrowserSettings.getInstance().getFirstLaunchTime());
		// a second start in the same process, with a market app: Rate opens the app's market page
		c.pause().stop().destroy();
		android.content.pm.PackageInfo market = new android.content.pm.PackageInfo();
		market.packageName = "com.android.vending";
		// Installing a package under the market app's name makes Rate open a market URL for this
		// app.
		shadowOf(c.get().getPackageManager()).installPackage(market);
		BrowserSettings.getInstance().setFirstLaunchTime(System.currentTimeMillis() - 6 * 24 * 3600 * 1000L);
		start();
		press(DialogInterface.BUTTON_POSITIVE);
		Intent rate;
		// Skips other started activities until one with ACTION_VIEW appears; if none was started,
		// getNextStartedActivity returns null and the loop throws.
		while (!Intent.ACTION_VIEW.equals((rate = shadowOf(c.get()).getNextStartedActivity()).getAction())) {
		}
		assertEquals("market://details?id=com.pelvolor.browsercn", rate.getDataString());
	}
}
