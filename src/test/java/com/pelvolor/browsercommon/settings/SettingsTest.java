/*
 * Drives SettingsActivity's three tabs of PreferenceActivity screens as a user would. Helpers
 * switch the tab host, tap a preference by key through PreferenceScreen.onItemClick, then pick an
 * item or press OK on the latest dialog, idling the main looper after each step so posted work and
 * dialogs run. setUp gets a fresh app and registers a WebView's settings with BrowserSettings, so
 * a choice can be checked in live WebSettings as well as in shared preferences. The clear-data
 * tests seed history, searches and a download row, then count rows with raw SQL after each clear.
 */
package com.pelvolor.browsercommon.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.bookmark.BookmarkHistory;
import com.pelvolor.browsercommon.download.Downloads;
import com.pelvolor.browsercommon.provider.DataTest;
import com.pelvolor.browsercommon.provider.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private Application app;
	private SharedPreferences prefs;
	private WebSettings web;

	@Before
	public void setUp() throws Exception {
		app = DataTest.freshApp();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		web = new WebView(app).getSettings();
		// Registered once per test, so every settings change that BrowserSettings pushes out can
		// be read back from web.
		BrowserSettings.getInstance().addWebSettings(web);
	}

	private static PreferenceActivity tab(SettingsActivity s, String tag) {
		s.getTabHost().setCurrentTabByTag(tag);
		// The tab is selected first so the tab host creates its activity; looking up an unvisited
		// tag would not return it.
		return (PreferenceActivity) s.getLocalActivityManager().getActivity(tag);
	}

	/** Taps the item of this key, as the list does, and lets its dialog show. */
	private static void click(PreferenceActivity a, String key) {
		PreferenceScreen screen = a.getPreferenceScreen();
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			// Only the screen's direct children are searched, so a key nested in a category is not
			// found and the test fails with the key as its message.
			if (key.equals(screen.getPreference(i).getKey())) {
				screen.onItemClick(null, null, i, 0);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		fail(key);
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void choose(int item) {
		shadowOf(dialog()).clickOnItem(item);
		ShadowLooper.idleMainLooper();
	}

	private static void ok() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private int count(String sql) {
		// The text is appended after "select count(*) from", so callers pass a table name with an
		// optional where clause.
		Cursor c = DatabaseHelper.getInstance(app).getProxy().rawQuery("select count(*) from " + sql, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	/** A common-tab choice shows, persists and reaches the WebViews on pause; the footer's reset (confirmed) restores it once. */
	@Test
	public void commonTabPersistsReachesWebViewsAndResets() {
		ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity s = c.get();
		assertEquals(3, s.getTabWidget().getTabCount());
		PreferenceActivity common = tab(s, "commonSetting");
		// Kept to check later that the reset rebuilds the screen with the same number of items.
		int items = common.getPreferenceScreen().getPreferenceCount();
		click(common, "text_size");
		// Item 4 of the text-size list is the one stored as LARGEST and summarised as Huge.
		choose(4);
		assertEquals("Huge", common.findPreference("text_size").getSummary().toString());
		assertEquals("LARGEST", prefs.getString("text_size", null));
		// The WebSettings are checked only after pause, the point where the activity is expected
		// to hand the stored size to the WebViews.
		c.pause();
		assertEquals(WebSettings.TextSize.LARGEST, web.getTextSize());

		c.resume();
		// imgBtn2 is the footer's reset; it only asks, and ok() confirms, after which the
		// preference and summary return to Normal.
		s.findViewById(R.id.imgBtn2).performClick();
		ok();
		assertEquals("NORMAL", prefs.getString("text_size", null));
		assertEquals("Normal", common.findPreference("text_size").getSummary().toString());
		assertEquals(items, common.getPreferenceScreen().getPreferenceCount());
		c.pause();
		assertEquals(WebSettings.TextSize.NORMAL, web.getTextSize());

		// imgBtn1 closes the settings screen without further prompts.
		s.findViewById(R.id.imgBtn1).performClick();
		assertTrue(s.isFinishing());
	}

	/** Low-carbon mode hides images and plug-ins and turns images off; private mode hides its dependents. */
	@Test
	public void lowCarbonAndPrivateModeHideTheirItemsAndReachWebViews() {
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		PreferenceActivity advanced = tab(s, "advancedSetting");
		((TogglePreference) advanced.findPreference("low_carbon_mode")).onToggled(true);
		// Turning low-carbon mode on removes both image and plug-in items from the screen, so
		// findPreference returns null for them.
		assertNull(advanced.findPreference("enable_image"));
		assertNull(advanced.findPreference("enable_flash"));
		assertTrue(prefs.getBoolean("low_carbon_mode", false));
		assertFalse(web.getLoadsImagesAutomatically());

		PreferenceActivity security = tab(s, "securitySetting");
		TogglePreference privateMode = (TogglePreference) security.findPreference("private_mode");
		privateMode.onToggled(true);
		assertNull(security.findPreference("record_history"));
		assertFalse(web.getSaveFormData());
		privateMode.onToggled(false);
		assertNotNull(security.findPreference("record_history"));
		assertTrue(web.getSaveFormData());
	}

	/** The multi-choice clear clears only the ticked kinds; clear browsing data clears history too; clear downloads empties the list. */
	@Test
	public void clearDataPreferencesClearWhatTheyName() {
		BookmarkHistory.recordVisit("http://a.example/");
		BookmarkHistory.recordSearch("pizza");
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		PreferenceActivity security = tab(s, "securitySetting");
		click(security, "clear_selected_data");
		shadowOf(dialog()).clickOnItem(0); // untick history
		ok();
		// Searches were left ticked and are cleared; the visit survives because history was
		// unticked.
		assertEquals(0, count("searches"));
		assertEquals(1, count("urls where url = 'http://a.example/'"));

		click(security, "clear_browser_data");
		ok();
		assertEquals(0, count("urls where url = 'http://a.example/'"));

		ContentValues download = new ContentValues();
		download.put("uri", "http://a.example/f.zip");
		download.put("status", 200); // done, so no download starts
		app.getContentResolver().insert(Downloads.CONTENT_URI, download);
		click(security, "clear_download_data");
		ok();
		Cursor c = app.getContentResolver().query(Downloads.CONTENT_URI, null, null, null, null);
		assertEquals(0, c.getCount());
		c.close();
	}

	/** An item unticked in a cancelled multi-choice clear is ticked again, and cleared, the next time. */
	@Test
	public void clearSelectedDataStartsAllTickedAfterACancel() {
		BookmarkHistory.recordVisit("http://a.example/");
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		PreferenceActivity security = tab(s, "securitySetting");
		click(security, "clear_selected_data");
		shadowOf(dialog()).clickOnItem(0); // untick history
		// Cancelling must not keep the unticked state: the next dialog starts with every kind
		// ticked, so a plain OK clears the visit.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		click(security, "clear_selected_data");
		ok();
		assertEquals(0, count("urls where url = 'http://a.example/'"));
	}
}
