/*
 * Robolectric tests of the search features: the search screen's site tabs and hot keywords,
 * searches from the URL bar and the history they record, past-search suggestions while typing, the
 * engine picker after a category update served by AccountTest's cloud servers, and a failed engine
 * reload. Each test begins with the application that DataTest.freshApp returns in setUp. Results
 * from the search screen come back as a RESULT_OK intent with a keywords extra, which result
 * reads.
 */
package com.pelvolor.browsercommon.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolor.browsercn.CNBrowserActivity;
import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.SearchActivity;
import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.TitleView;
import com.pelvolor.browsercommon.bookmark.BookmarkHistory;
import com.pelvolor.browsercommon.bookmark.SearchShortcutDao;
import com.pelvolor.browsercommon.provider.DataTest;
import com.pelvolor.browsercommon.provider.DatabaseHelper;
import com.pelvolor.browsercommon.search.SearchEngines;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.user.AccountTest;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Set before each test; hot writes through this application's database helper and the URL bar
     * test queries its content resolver.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = DataTest.freshApp();
    }

    /** A hot keyword of the given site (type 3 row under the site's position). */
    private void hot(int site, String title) {
        ContentValues v = new ContentValues();
        v.put("type", 3);
        v.put("parent", site);
        v.put("title", title);
        // Rows go straight into the table through the helper's proxy, so they must be inserted
        // before the search screen is built, as the first test does.
        DatabaseHelper.getInstance(app).getProxy().insert("search", null, v);
    }

    /**
     * Fails the test unless the activity set RESULT_OK, then returns its keywords extra.
     */
    private static String result(Activity a) {
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getStringExtra("keywords");
    }

    /** Site tabs from the seeded engines; a tab shows its own hot keywords and engine; a tapped keyword is returned. */
    @Test
    public void searchScreenTabsHotKeywordsAndSubmit() {
        // One keyword per site, so the first hot entry shows which tab's keywords are on screen.
        hot(0, "news");
        hot(1, "movie");
        // setup() runs create, start and resume, so the views below exist.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.search_tab_container);
        ViewGroup hots = (ViewGroup) activity.findViewById(R.id.search_hot_container);
        assertEquals(2, tabs.getChildCount());
        // The first tab shows by default: each hot row is a ViewGroup whose first child is a
        // keyword TextView, and here that is news.
        assertEquals("news", ((TextView) ((ViewGroup) hots.getChildAt(0)).getChildAt(0)).getText().toString());

        // Selecting the second tab replaces the hot list with site 1's keywords and switches the
        // engine used for searches.
        tabs.getChildAt(1).performClick();
        assertTrue(tabs.getChildAt(1).isSelected());
        TextView movie = (TextView) ((ViewGroup) hots.getChildAt(0)).getChildAt(0);
        assertEquals("movie", movie.getText().toString());
        // The keyword x is put into the selected site's URL pattern.
        assertEquals("http://www.soku.com/search_video/q_x", SearchEngines.getSearchUrl("x"));

        // Tapping the keyword finishes the screen with it as the result, and SearchBar's static
        // fields record the submission and tab index 1.
        movie.performClick();
        assertEquals("movie", result(activity));
        assertTrue(activity.isFinishing());
        assertTrue(SearchBar.submitted);
        assertEquals(1, SearchBar.lastTab);
    }

    /** A search from another app and free text typed in the URL bar are searched with the current engine and recorded once; an address stays an address. */
    @Test
    public void urlBarFreeTextSearchesAndIsRecordedAddressStays() {
        // An ACTION_SEARCH intent with a query extra, as another app would send, starts the
        // browser and opens that search in the current tab.
        Intent weather = new Intent(Intent.ACTION_SEARCH).putExtra("query", "weather");
        ActivityController<CNBrowserActivity> c = Robolectric.buildActivity(CNBrowserActivity.class, weather).setup();
        assertEquals("http://www.baidu.com/s?wd=weather", TabControl.getInstance().getCurrentTab().getUrl());
        UrlBar bar = (UrlBar) TitleView.getInstance().findViewById(R.id.UrlBar);
        bar.urlInput.setText("pizza hut");
        bar.findViewById(R.id.urlbar_visitebtn).performClick();
        // Text with a space is searched, with the space encoded as %20 in the query.
        assertEquals("http://www.baidu.com/s?wd=pizza%20hut", TabControl.getInstance().getCurrentTab().getUrl());
        bar.urlInput.setText("www.example.com");
        bar.findViewById(R.id.urlbar_visitebtn).performClick();
        assertEquals("http://www.example.com", TabControl.getInstance().getCurrentTab().getUrl());
        // Two rows, weather and pizza hut, each with one visit: the two searches were recorded
        // once each and the address not at all.
        Cursor searches = app.getContentResolver().query(BookmarkHistory.SEARCHES_URI, new String[] { "visits" }, null, null, null);
        assertEquals(2, searches.getCount());
        while (searches.moveToNext()) {
            assertEquals(1, searches.getInt(0));
        }
        searches.close();
        // Runs the browser activity through pause, stop and destroy before the test ends.
        c.pause().stop().destroy();
    }

    /** Typing lists the matching past searches; tapping one searches it. */
    @Test
    public void typingListsPastSearches() throws Exception {
        // Only pizza contains piz, so one suggestion is expected.
        BookmarkHistory.recordSearch("pizza");
        BookmarkHistory.recordSearch("pasta");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.search_bar_input);
        ListView list = (ListView) activity.findViewById(R.id.search_bar_history);
        input.setText("piz");
        // Suggestions fill in asynchronously: up to 50 rounds of a 20 ms sleep plus a main looper
        // drain, about one second, stopping as soon as the adapter has a row.
        for (int i = 0; i < 50 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, list.getAdapter().getCount());
        // A null view with position 0 is enough for the list's item listener, which returns that
        // past search as the result.
        list.performItemClick(null, 0, 0);
        assertEquals("pizza", result(activity));
    }

    /**
     * Clicks the engine button, takes the latest popup window the application showed and returns
     * the first row of its item container.
     */
    private ViewGroup openPicker(ImageButton engine) {
        engine.performClick();
        ViewGroup items = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_container);
        return (ViewGroup) items.getChildAt(0); // shown in rows of four
    }

    /** After the search categories update (run on resume against the stand-in cloud) the URL bar's picker lists the updated engines; a choice becomes current and default with its icon, the search screen's keyword and typed texts are searched with it, and another choice switches. */
    @Test
    public void enginePickerChoiceSearchesTheReturnedKeyword() throws Exception {
        // Servers must be up before the browser is built so the update that runs on resume can
        // reach them.
        AccountTest.startCloud();
        ActivityController<CNBrowserActivity> c = Robolectric.buildActivity(CNBrowserActivity.class).setup();
        // The stored search category version reaching 2 marks that the update has been applied.
        AccountTest.await(() -> BrowserSettings.getInstance().getSearchCateVersion() == 2);
        CNBrowserActivity browser = c.get();
        ImageButton engine = (ImageButton) TitleView.getInstance().findViewById(R.id.urlbar_enginebtn);
        // Kept to check that a choice swaps the button's drawable object.
        Drawable before = engine.getDrawable();
        ViewGroup row = openPicker(engine);
        assertEquals(2, row.getChildCount());
        assertEquals("Other Search", ((TextView) row.getChildAt(1).findViewById(R.id.quickaction_text)).getText().toString());
        row.getChildAt(1).performClick();
        // The chosen engine becomes the default entry under parent 0.
        assertEquals("Other Search", SearchShortcutDao.getDefaultEntry(0).name);
        assertNotSame(before, engine.getDrawable());

        // The search button starts the search screen for a result with request code 10.
        TitleView.getInstance().findViewById(R.id.urlbar_search).performClick();
        ShadowActivity.IntentForResult search = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(10, search.requestCode);
        // Feeds back a keywords extra as the search screen would; idling the looper lets the
        // browser load it with the chosen engine.
        shadowOf(browser).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("keywords", "pizza"));
        ShadowLooper.idleMainLooper();
        assertEquals("http://find.example/?q=pizza", TabControl.getInstance().getCurrentTab().getUrl());

        // Choosing the first engine switches back; each typed text is then put after q= in that
        // engine's URL.
        openPicker(engine).getChildAt(0).performClick();
        UrlBar bar = (UrlBar) TitleView.getInstance().findViewById(R.id.UrlBar);
        for (String text : new String[] { "weather", "news" }) {
            bar.urlInput.setText(text);
            bar.findViewById(R.id.urlbar_visitebtn).performClick();
            assertEquals("http://search.example/s?q=" + text, TabControl.getInstance().getCurrentTab().getUrl());
        }
        // Restores the server flags that startCloud saved.
        AccountTest.stopCloud();
        c.pause().stop().destroy();
    }

    /** A reload of the engines that fails part way keeps the engines it would have replaced. */
    @Test
    public void failedEngineReloadKeepsTheEngines() {
        // Seeded engines exist under parent 0 before the reload is tried.
        int engines = SearchShortcutDao.getEntriesByParent(0).size();
        assertTrue(engines > 0);
        // The raw ArrayList lets a list holding a plain String be passed; replaceAllEntries
        // returns false, and the count check below shows nothing was replaced.
        assertFalse(SearchShortcutDao.replaceAllEntries(new ArrayList(Arrays.asList("not an engine"))));
        assertEquals(engines, SearchShortcutDao.getEntriesByParent(0).size());
    }
}
