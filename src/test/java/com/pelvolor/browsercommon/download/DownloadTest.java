/*
 * Exercises the download path under Robolectric. The browser activity's download callbacks insert
 * rows into DownloadProvider, and the DownloadService the queue starts is then run by hand. A
 * local HttpServer serves the files and records the Cookie and User-Agent headers it receives for
 * a.txt. Before each test, setUp builds a fresh app database, a temporary download directory and
 * mounted external storage. Tests read a row's outcome through its status column, looked up by the
 * file name stored as hint.
 */
package com.pelvolor.browsercommon.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;

import com.pelvolor.browsercn.CNBrowserActivity;
import com.pelvolor.browsercommon.provider.DataTest;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private HttpServer server;
	/**
	 * Root URL of the served files, ending in /f/, so tests only append a file name.
	 */
	private String base;
	/**
	 * Written on the server's handler thread when a.txt is requested, as the Cookie value and
	 * User-Agent joined by a bar; it stays null if a.txt is never fetched.
	 */
	private String heard;
	private Application app;
	/**
	 * A new temporary directory per test, so files checked for existence cannot be left over from
	 * an earlier test.
	 */
	private File dir;

	@Before
	public void setUp() throws Exception {
		// Port 0 asks the system for any free port; the port actually bound is read back when base
		// is built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/f/", exchange -> {
			byte[] body = "hello download".getBytes();
			// Only paths ending in a.txt exist; any other name, such as gone.png, gets a 404, and
			// the length -1 tells HttpServer there is no body.
			boolean found = exchange.getRequestURI().getPath().endsWith("a.txt");
			if (found) {
				heard = exchange.getRequestHeaders().getFirst("Cookie") + "|"
						+ exchange.getRequestHeaders().getFirst("User-Agent");
			}
			exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			exchange.getResponseBody().write(found ? body : new byte[0]);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/f/";
		// freshApp runs CnSettings.init, which replaces the BrowserSettings instance, so the
		// download path must be set after it or it would go to a discarded object.
		app = DataTest.freshApp();
		dir = Files.createTempDirectory("dl").toFile();
		// The trailing slash matters because the path is used as a directory prefix and tests look
		// for dir/a.txt.
		BrowserSettings.getInstance().setDownloadPath(dir.getPath() + "/");
		// Mounted by default; the no-storage test overrides this before building its activity.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Returns the status of the first row whose hint equals the name, or -1 when no row exists,
	 * which is how tests assert that nothing was queued.
	 */
	private int status(String hint) {
		Cursor c = app.getContentResolver().query(DownloadProvider.contentUri, new String[] { "status" },
				"hint=?", new String[] { hint }, null);
		int s = c.moveToFirst() ? c.getInt(0) : -1;
		c.close();
		return s;
	}

	/** Runs the service the queue started, as the system would. */
	private void runService() throws InterruptedException {
		Intent started = null;
		// Polls up to 50 times, 100 ms apart (about five seconds), because the service may be
		// started after the queueing call has returned.
		for (int i = 0; i < 50 && (started = shadowOf(app).getNextStartedService()) == null; i++) {
			Thread.sleep(100);
		}
		// If nothing started within the wait, started is still null and this line throws, failing
		// the test.
		assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
		// onHandleIntent runs on the test thread, so the work is done when runService returns; one
		// call handles both rows checked in the first test.
		Robolectric.buildService(DownloadService.class, started).create().get().onHandleIntent(started);
	}

	@Test
	public void pageDownloadIsFetchedWithCookieAndAgentThenDoneOrFailed() throws Exception {
		CNBrowserActivity activity = Robolectric.buildActivity(CNBrowserActivity.class).get();
		CookieManager.getInstance().setCookie(base + "a.txt", "sid=42");
		// The content length 14 is the byte count of "hello download", the body the server sends.
		activity.onDownloadStart(base + "a.txt", "TestAgent", null, "text/plain", 14);
		// 192 is the value the row holds right after queueing, and DownloadChecker counts a URL in
		// that state as downloading.
		assertEquals(192, status("a.txt"));
		assertTrue(new DownloadChecker(app, app.getPackageName()).isDownloading(base + "a.txt"));
		// "download image" queues without a type, through DownloadTask
		activity.onDownloadStartNoStream(base + "gone.png", null, null, null, -1L);
		// The no-stream path queues through DownloadTask off the test thread, so poll up to about
		// five seconds until gone.png's row reaches the same queued value.
		for (int i = 0; i < 50 && status("gone.png") != 192; i++) {
			Thread.sleep(100);
		}
		runService();
		assertEquals("hello download", new String(Files.readAllBytes(new File(dir, "a.txt").toPath())));
		// Shows that the cookie set for the URL and the agent given to onDownloadStart both went
		// out with the request.
		assertEquals("sid=42|TestAgent", heard);
		assertEquals(200, status("a.txt"));
		// The server's 404 for gone.png leaves its row at 491 and writes no file.
		assertEquals(491, status("gone.png"));
		assertFalse(new File(dir, "gone.png").exists());
		assertFalse(new DownloadChecker(app, app.getPackageName()).isDownloading(base + "a.txt"));
	}

	@Test
	public void aTypeThatAViewerHandlesGoesToTheViewer() {
		// A resolver registered for this exact URI and type makes the activity hand the link to a
		// viewer instead of queuing it; -1 below confirms that no row was inserted.
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(base + "d.pdf"), "application/pdf");
		ResolveInfo viewer = new ResolveInfo();
		viewer.activityInfo = new ActivityInfo();
		viewer.activityInfo.packageName = "org.example.pdf";
		viewer.activityInfo.name = "Viewer";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, viewer);
		CNBrowserActivity activity = Robolectric.buildActivity(CNBrowserActivity.class).get();
		activity.onDownloadStart(base + "d.pdf", null, null, "application/pdf", 3);
		assertEquals(view.getData(), shadowOf(activity).getNextStartedActivity().getData());
		assertEquals(-1, status("d.pdf"));
	}

	@Test
	public void noStorageGivesTheCardDialogAndQueuesNothing() {
		// Set before the activity is built, so the storage check sees a removed card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		CNBrowserActivity activity = Robolectric.buildActivity(CNBrowserActivity.class).get();
		activity.onDownloadStartNoStream(base + "a.txt", null, null, null, -1L);
		// The dialog is shown through the main looper, so it must be idled before the latest
		// dialog can be read.
		ShadowLooper.idleMainLooper();
		assertNotNull(ShadowDialog.getLatestDialog());
		assertEquals(-1, status("a.txt"));
	}

	@Test
	public void pendingRowsRestartWhenTheAppStarts() throws Exception {
		// The row has no status column, so it is left in whatever state the provider inserts by
		// default; starting the activity must find it and start the service.
		ContentValues row = new ContentValues();
		row.put("uri", base + "a.txt");
		row.put("hint", "a.txt");
		row.put("notificationpackage", app.getPackageName());
		row.put("notificationclass", "com.pelvolor.browsercommon.DownloadFileActivity");
		app.getContentResolver().insert(DownloadProvider.contentUri, row);
		// Drops any service start the insert itself caused, so runService sees the one made during
		// the activity's setup.
		shadowOf(app).clearStartedServices();
		Robolectric.buildActivity(CNBrowserActivity.class).setup();
		ShadowLooper.idleMainLooper();
		runService();
		assertEquals(200, status("a.txt"));
	}
}
