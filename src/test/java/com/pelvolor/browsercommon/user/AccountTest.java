/*
 * Robolectric tests of login, registration, password change and bookmark sync against the servers
 * StubServers starts: field checks, success and network failure, a login kept across fresh
 * applications, a session the cloud rejects, and a login from another account source. startCloud
 * saves the ServerConfig flags in static fields and stopCloud writes them back, so the two must be
 * called in pairs, start first; both are public so SearchTest can use them. Cloud answers arrive
 * on other threads, so tests poll with await after a click instead of asserting at once.
 */
package com.pelvolor.browsercommon.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercn.StubServers;
import com.pelvolor.browsercommon.SyncBookmarkActivity;
import com.pelvolor.browsercommon.bookmark.BookmarkHistory;
import com.pelvolor.browsercommon.provider.DatabaseHelper;
import com.pelvolor.browsercommon.provider.DataTest;
import com.pelvolor.cloud.BaseRequest;
import com.pelvolor.cloud.Environment;
import com.pelvolor.cloud.LoginRequest;
import com.pelvolor.cloud.Product;
import com.pelvolor.cloud.RequestListener;
import com.pelvolor.cloud.ServerConfig;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private Application app;
	private UserManager user;

	/**
	 * ServerConfig.serverEnabled and networkEnabled as startCloud found them; a second startCloud
	 * before stopCloud would overwrite them with true.
	 */
	private static boolean server, network;

	/** Starts the stand-in servers and points the cloud settings at them, server and network on. */
	public static void startCloud() {
		StubServers.start();
		// Configures the NS product in production before the current flags are saved and forced
		// on.
		ServerConfig.configure(Product.NS, Environment.PRODUCTION);
		server = ServerConfig.serverEnabled;
		network = ServerConfig.networkEnabled;
		ServerConfig.serverEnabled = true;
		ServerConfig.networkEnabled = true;
	}

	public static void stopCloud() {
		StubServers.stop();
		// Same configure call as startCloud, then the saved flags are written back.
		ServerConfig.configure(Product.NS, Environment.PRODUCTION);
		ServerConfig.serverEnabled = server;
		ServerConfig.networkEnabled = network;
	}

	@Before
	public void setUp() throws Exception {
		app = DataTest.freshApp();
		// The cloud is started before UserManager is fetched for the new application.
		startCloud();
		user = UserManager.getInstance(app);
	}

	@After
	public void tearDown() {
		stopCloud();
	}

	/** Runs the main looper (its clock too) until done holds: the cloud answers on its own threads. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// At most 300 rounds of 100 ms of looper time and a 20 ms sleep: up to 30 s on the looper
		// clock and about 6 s of real time, stopping early once done holds.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		// Fails the test if done still does not hold after the last round.
		assertTrue(done.getAsBoolean());
	}

	private static void assertError(Activity a, int message, TextView field) {
		// String.valueOf turns a missing error into "null", so a field without an error fails the
		// comparison instead of throwing.
		assertEquals(a.getString(message), String.valueOf(field.getError()));
	}

	private static boolean toast(Activity a, int message) {
		// False when no toast has been shown or the latest one has other text.
		return a.getString(message).equals(ShadowToast.getTextOfLatestToast());
	}

	private static String started(Activity a) {
		// Takes the next started intent off the shadow; with none started the getComponent call
		// fails on null.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loginChecksFieldsThenLogsInAndGoesOnToSync() throws Exception {
		// The bookmarks extra makes a successful login go on to the sync screen, checked at the
		// end.
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("bookmarks", true)).setup().get();
		// Each click stops at the first failing field: empty email, then a malformed email, then
		// an empty password.
		a.findViewById(R.id.btnLogin).performClick();
		assertError(a, R.string.login_email_empty, a.emailEdit);
		a.emailEdit.setText("someone");
		a.findViewById(R.id.btnLogin).performClick();
		assertError(a, R.string.login_email_format, a.emailEdit);
		a.emailEdit.setText("someone@example.com");
		a.findViewById(R.id.btnLogin).performClick();
		assertError(a, R.string.login_pw_empty, a.passwordEdit);
		a.passwordEdit.setText("secret1");
		a.findViewById(R.id.btnLogin).performClick();
		// A progress dialog shows while the request runs and is gone after success.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		await(a::isFinishing);
		assertTrue(user.isLogin());
		assertTrue(toast(a, R.string.login_sucess));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(SyncBookmarkActivity.class.getName(), started(a));
	}

	@Test
	public void loginHeaderKeepsTheBackButtonsText() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(a.getString(R.string.account_back), text(a, R.id.btn_left));
	}

	@Test
	public void loginIsKeptAcrossStartsAfterAStaleUidWasReplaced() throws Exception {
		// Marks the stored uid stale, logs in through one fresh application and checks isLogin
		// through another, so the login must be stored, not just held in memory.
		DatabaseHelper.getInstance(app).getProxy().execSQL("update user set uid='stale'");
		UserManager.getInstance(DataTest.freshApp()).updateUser("someone@example.com", "", true, false);
		assertTrue(UserManager.getInstance(DataTest.freshApp()).isLogin());
	}

	@Test
	public void loginTellsOfANetworkErrorAndStaysLoggedOut() throws Exception {
		// A closed cloud server makes the login fail with the network error toast while the screen
		// stays open.
		StubServers.cloud.closed = true;
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.emailEdit.setText("someone@example.com");
		a.passwordEdit.setText("secret1");
		a.findViewById(R.id.btnLogin).performClick();
		await(() -> toast(a, R.string.network_wrong));
		assertFalse(user.isLogin());
		assertFalse(a.isFinishing());
	}

	@Test
	public void registerChecksFieldsInOrderAsksWhenNameIsPasswordThenRegisters() throws Exception {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Fields are checked in order: empty email, empty name, a password too short, a malformed
		// mobile; an empty mobile passes.
		a.findViewById(R.id.btn_right).performClick();
		assertError(a, R.string.register_emial_empty, a.emailEdit);
		a.emailEdit.setText("new@example.com");
		a.findViewById(R.id.btn_right).performClick();
		assertError(a, R.string.register_name_empty, a.nameEdit);
		// The name equals the password, which brings up the confirmation dialog instead of an
		// error.
		a.nameEdit.setText("secret1");
		a.passwordEdit.setText("short");
		a.findViewById(R.id.btn_right).performClick();
		assertError(a, R.string.register_pw_fail, a.passwordEdit);
		a.passwordEdit.setText("secret1");
		a.mobileEdit.setText("abc");
		a.findViewById(R.id.btn_right).performClick();
		assertError(a, R.string.register_mobile_format, a.mobileEdit);
		a.mobileEdit.setText("");
		a.findViewById(R.id.btn_right).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.register_alert), shadowOf(confirm).getMessage().toString());
		// Accepting the dialog sends the registration; success logs in and finishes the screen.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(a::isFinishing);
		assertTrue(user.isLogin());
		assertTrue(toast(a, R.string.register_sucess));
	}

	@Test
	public void changePasswordShowsTheCloudsPageWithItsLoadingDialog() {
		UpdatePsdActivity a = Robolectric.buildActivity(UpdatePsdActivity.class).setup().get();
		WebView web = a.findViewById(R.id.webview);
		// The page is the cloud server's URL plus /user/changepwd.
		assertEquals(StubServers.cloud.url() + "/user/changepwd", shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Calling the client directly plays the page start and finish, and the loading dialog
		// follows them.
		client.onPageStarted(web, ServerConfig.changePwdUrl, null);
		assertTrue(a.progressDialog.isShowing());
		client.onPageFinished(web, ServerConfig.changePwdUrl);
		assertFalse(a.progressDialog.isShowing());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void syncUploadsTheBookmarkTreeAndDownloadsItBack() throws Exception {
		// A one-element array so the anonymous listener can set it; onFailure leaves it false, so
		// await fails.
		final boolean[] answered = { false };
		LoginRequest login = new LoginRequest(app, "someone@example.com", "secret1");
		login.setListener(new RequestListener() {
			public void onFailure() {
			}

			public void onSuccess(BaseRequest request) {
				answered[0] = true;
			}
		});
		login.send();
		await(() -> answered[0]);
		// The account is then recorded locally with updateUser, as the other tests do.
		user.updateUser("someone@example.com", "", true, false);

		// Counted before sync so the download can be shown to leave the same folders.
		int folders = folderCount();
		assertTrue(folders > 0);
		SyncBookmarkActivity a = Robolectric.buildActivity(SyncBookmarkActivity.class).setup().get();
		// The cloud starts with no bookmarks; the device count line shows 3 followed by a newline.
		await(() -> text(a, R.id.sync_cloud).equals(a.getString(R.string.sync_cloud_bookmark_empty)));
		assertTrue(text(a, R.id.sync_device).startsWith(a.getString(R.string.sync_bookmarks_count) + 3 + "\n"));
		a.findViewById(R.id.bookmark_upload).performClick();
		await(a::isFinishing);
		assertTrue(toast(a, R.string.sync_upload_sucess));

		SyncBookmarkActivity b = Robolectric.buildActivity(SyncBookmarkActivity.class).setup().get();
		// The second screen is ready once the owner label shows the user's uid; the cloud then
		// holds the 3 uploaded bookmarks.
		await(() -> text(b, R.id.bookmarks_possessor).equals(user.getUid()));
		assertTrue(text(b, R.id.sync_cloud).startsWith(b.getString(R.string.sync_bookmarks_count) + 3 + "\n"));
		// a bookmark added after the upload is gone once the cloud's tree replaces the local one
		BookmarkHistory.addBookmark(app, "http://extra.example/", "Extra");
		assertEquals(4, BookmarkHistory.getBookmarkCount(app));
		b.findViewById(R.id.bookmark_download).performClick();
		await(b::isFinishing);
		assertTrue(toast(b, R.string.sync_download_sucess));
		assertEquals(3, BookmarkHistory.getBookmarkCount(app));
		assertEquals(folders, folderCount());
	}

	private int folderCount() {
		// Loads every page item through BookmarkFolderDao and counts those that are not bookmarks.
		java.util.List<com.pelvolor.cloud.model.PageItem> items = new java.util.ArrayList<>();
		com.pelvolor.browsercommon.bookmark.BookmarkFolderDao.loadBookmarks(app, items);
		int folders = 0;
		for (com.pelvolor.cloud.model.PageItem item : items) {
			folders += item.isBookmark() ? 0 : 1;
		}
		return folders;
	}

	@Test
	public void syncAsksToLogInAgainLogsOutAndOffersLogin() throws Exception {
		// logged in here, but the cloud knows no session of this device
		user.updateUser("someone@example.com", "", true, false);
		// The cloud rejects the session, so the sync screen finishes and starts LoginActivity.
		SyncBookmarkActivity a = Robolectric.buildActivity(SyncBookmarkActivity.class).setup().get();
		await(a::isFinishing);
		assertEquals(LoginActivity.class.getName(), started(a));

		SyncBookmarkActivity b = Robolectric.buildActivity(SyncBookmarkActivity.class).setup().get();
		// Logout on a new sync screen logs the user out and closes it.
		b.findViewById(R.id.bookmark_logout).performClick();
		assertFalse(user.isLogin());
		assertTrue(b.isFinishing());

		SyncBookmarkActivity c = Robolectric.buildActivity(SyncBookmarkActivity.class).setup().get();
		// Logged out, the login button starts LoginActivity with the bookmarks extra set so it
		// returns to sync.
		c.findViewById(R.id.bookmarks_login).performClick();
		Intent login = shadowOf(c).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("bookmarks", false));
	}

	@Test
	public void weiboLoginAlsoLogsIntoTheCloudAccount() throws Exception {
		// Records the account with the given source and false as the third argument, then login
		// runs against the cloud; await waits for isLogin, and the source is kept.
		user.updateUser("1234567", "sina", false, false);
		user.login();
		await(user::isLogin);
		assertEquals("sina", user.getUserFrom());
	}
}
