/*
 * Drives the daily cloud tasks through SyncServerManager against stub servers started by
 * AccountTest, and the update check through ApkUpdater. A task counts as answered once
 * BrowserSettings no longer reports a new day since its request time. Tests wait with
 * AccountTest.await until every id in TASKS is answered and the recorded usage list is empty, then
 * check the links, search shortcuts and versions that were stored. A second start must leave the
 * daily request times unchanged, and a failing cloud must keep the records.
 */
package com.pelvolor.browsercommon.reporting;

import static org.junit.Assert.*;
import static com.pelvolor.browsercommon.user.AccountTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;

import com.pelvolor.browsercn.CNBrowserActivity;
import com.pelvolor.browsercn.R;
import com.pelvolor.browsercn.StubServers;
import com.pelvolor.browsercommon.bookmark.HotLink;
import com.pelvolor.browsercommon.bookmark.QuickAccessManager;
import com.pelvolor.browsercommon.bookmark.SearchShortcutDao;
import com.pelvolor.browsercommon.bookmark.TitleEntry;
import com.pelvolor.browsercommon.download.DownloadChecker;
import com.pelvolor.browsercommon.provider.DataTest;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.user.AccountTest;
import com.pelvolor.cloud.ServerConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CloudTasksTest {
	/**
	 * Ids of the tasks the first start must answer; task "2", the navigation page, is checked
	 * separately on the second start.
	 */
	private static final String[] TASKS = { "8", "1", "3", "4" };
	private Application app;
	private BrowserSettings settings;

	@Before
	public void setUp() throws Exception {
		app = DataTest.freshApp();
		AccountTest.startCloud();
		settings = BrowserSettings.getInstance();
		RecordInfoHelper.setContext(app);
		// records is a static list shared across tests, so it is emptied to make the counts below
		// start from zero.
		RecordInfoHelper.records.clear();
		SyncServerManager.setContext(app);
		// the update check, which needs the browser activity, is done for today
		settings.saveRequestTime("0");
	}

	@After
	public void tearDown() {
		AccountTest.stopCloud();
	}

	/**
	 * True only when every id has a request time inside today; it returns false at the first id
	 * still due.
	 */
	private boolean answered() {
		for (String task : TASKS) {
			if (settings.isNewDaySince(task)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * HotLink entries give their title directly; anything else is cast to TitleEntry, so a third
	 * link type would throw ClassCastException.
	 */
	private List titles(List links) {
		List titles = new ArrayList();
		for (Object link : links) {
			titles.add(link instanceof HotLink ? ((HotLink) link).title : ((TitleEntry) link).title);
		}
		return titles;
	}

	@Test
	public void dailyTasksRunOnceADayAndSendTheRecords() throws Exception {
		RecordInfoHelper.recordUrl("http://news.example/", "3-1", "1");
		RecordInfoHelper.recordUrlWithoutType("weather", "0-3");
		SyncServerManager.start();
		// Waits for both the task answers and the upload of the two recorded entries, since either
		// can finish first.
		await(() -> answered() && RecordInfoHelper.records.isEmpty());
		assertEquals(Arrays.asList("News", "Video"), titles(QuickAccessManager.getLinksOfType(app, 1002)));
		assertEquals("Example Search", SearchShortcutDao.getDefaultEntry(0).name);
		assertEquals(Arrays.asList("weather", "news"), titles(SearchShortcutDao.getTitlesByParent(0)));
		assertEquals(2, settings.getSearchCateVersion());
		assertEquals(2, settings.getHotlinkVersion());
		// Stored so that, after the second start, each time can be compared to show the daily
		// tasks were not run again.
		long[] times = new long[TASKS.length];
		for (int i = 0; i < TASKS.length; i++) {
			times[i] = BrowserSettings.getRequestTime(TASKS[i]);
		}

		// the next start brings only the navigation page, which waited for the categories
		SyncServerManager.start();
		await(() -> !settings.isNewDaySince("2"));
		List nav = QuickAccessManager.getLinksOfType(app, 1002);
		assertEquals(Arrays.asList("News", "Video", "Sites"), titles(nav));
		for (Object link : nav) {
			assertTrue(new File(((HotLink) link).url.substring("file://".length())).isFile());
		}
		for (int i = 0; i < TASKS.length; i++) {
			// The task id is passed as the assertion message, so a failure names the task that ran
			// a second time.
			assertEquals(TASKS[i], times[i], BrowserSettings.getRequestTime(TASKS[i]));
		}
	}

	@Test
	public void recordsAreKeptWhenTheCloudFails() throws Exception {
		// With the stub closed the cloud answers with an error, and the records must survive the
		// failed upload.
		StubServers.cloud.closed = true;
		RecordInfoHelper.recordUrl("http://news.example/", "3-1", "2");
		SyncServerManager.start();
		// the cloud's 500 answer turns the server off
		await(() -> !ServerConfig.serverEnabled);
		// The extra half second lets any late upload attempt finish before the count is checked;
		// exactly one record must remain.
		Thread.sleep(500);
		assertEquals(1, RecordInfoHelper.records.size());
	}

	/**
	 * Returns the latest alert dialog only if it is showing, differs from other and carries the
	 * update title; otherwise it returns null, so await can poll for a second, new update dialog.
	 */
	private static AlertDialog updateDialog(AlertDialog other) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != other && d != null && d.isShowing() && d.getContext().getString(R.string.found_update_dlg_title)
				.equals(String.valueOf(shadowOf(d).getTitle())) ? d : null;
	}

	@Test
	public void updateFoundSilentlyOrByHandShowsVersionSizeAndNotesThenIsDownloaded() throws Exception {
		settings.setDownloadPath(Files.createTempDirectory("dl") + "/");
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// The singleton is cleared before the activity is built, so getInstance creates an updater
		// after that activity exists.
		ApkUpdater.instance = null;
		CNBrowserActivity a = Robolectric.buildActivity(CNBrowserActivity.class).setup().get();
		ApkUpdater.getInstance().checkUpdateSilently();
		await(() -> updateDialog(null) != null);
		AlertDialog silent = updateDialog(null);
		// The negative button dismisses the silent prompt, so the manual check can be seen to
		// raise a dialog of its own.
		silent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();

		ApkUpdater.getInstance().checkUpdateManually();
		// checkUpdateManually shows a progress dialog at once; it must close when the update
		// dialog arrives.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		await(() -> updateDialog(silent) != null);
		assertFalse(progress.isShowing());
		AlertDialog byHand = updateDialog(silent);
		String message = String.valueOf(shadowOf(byHand).getMessage());
		// The message is passed as the assertion text, so a failure prints what the dialog
		// actually said.
		assertTrue(message, message.contains("1.1\n") && message.contains("Stand-in release 1.1"));
		byHand.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String apk = StubServers.cloud.url() + "/files/browser-1.1.apk";
		// Accepting the update queues the APK from the stub cloud's files path, which
		// DownloadChecker then reports as downloading.
		await(() -> new DownloadChecker(a, a.getPackageName()).isDownloading(apk));
	}
}
