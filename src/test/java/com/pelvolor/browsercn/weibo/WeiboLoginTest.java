/*
 * Robolectric tests for Weibo sign-in through the login activity, the login dialog, and
 * expired-token handling. Both screens load the stub server's OAuth authorize page in a WebView.
 * authorize completes that page by posting its form directly, and the test hands the resulting
 * redirect to the WebViewClient as if the page had navigated. The tests check the token and uid a
 * good redirect stores, the toast text for error redirects, and that an expired token during a
 * timeline request clears the login and shows the dialog.
 */
package com.pelvolor.browsercn.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercn.StubServers;
import com.pelvolor.browsercn.weibo.ui.WeiboLoginDialog;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.bookmark.SnsContactDao;
import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.net.RequestSender;
import com.pelvolor.browsercommon.user.UserManager;
import com.pelvolor.weibo.WeiboConfig;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** By name: the app's database outlives a test of this class, and the first login comes first. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class WeiboLoginTest {

	@Before
	public void setUp() {
		// Each test gets freshly started stub servers, but the app database persists, as the class
		// comment notes.
		StubServers.start();
	}

	@After
	public void tearDown() {
		StubServers.stop();
	}

	/** Does what the user does on the authorize page the WebView loaded: returns the redirect it answers. */
	static String authorize(WebView web, String form) throws Exception {
		// The URL the WebView last loaded must be the stub server's authorize endpoint.
		Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
		assertTrue(page.toString().startsWith(StubServers.weibo.url() + "/oauth2/authorize?"));
		// Posts to that path with its query removed, carrying client_id and redirect_uri from the
		// query plus the given form fields. Redirects are not followed, so the 302 and its
		// Location header can be read.
		HttpURLConnection conn = (HttpURLConnection) new URL(page.toString().replace("?" + page.getEncodedQuery(), "")).openConnection();
		conn.setInstanceFollowRedirects(false);
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			// redirect_uri is URL-encoded because it goes into a form body. client_id is copied as
			// it stands.
			out.write(("client_id=" + page.getQueryParameter("client_id") + "&redirect_uri="
					+ URLEncoder.encode(page.getQueryParameter("redirect_uri"), "UTF-8") + "&" + form).getBytes("UTF-8"));
		}
		assertEquals(302, conn.getResponseCode());
		return conn.getHeaderField("Location");
	}

	@Test
	public void activityKeepsTheRedirectsTokenAndOpensTheGuideOnTheFirstLogin() throws Exception {
		WeiboLoginActivity activity = Robolectric.buildActivity(WeiboLoginActivity.class, new Intent()).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.webview);
		String redirect = authorize(web, "userId=ann&passwd=pw&submit=1");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
		// The token comes back in the fragment, so '#' is swapped for '?' to read it as a query
		// parameter.
		String token = Uri.parse(redirect.replace('#', '?')).getQueryParameter("access_token");
		assertEquals(token, WeiboConfig.getInstance().getAccessToken().getAccessToken());
		assertEquals(StubServers.weibo.user(0, "ann", "pw"), SnsContactDao.getLoginUid("sina"));
		// On the first login the activity opens WeiboAttentionActivity and finishes itself.
		assertEquals(WeiboAttentionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void activityReportsAnErrorRedirectThatHasNoCode() throws Exception {
		WeiboLoginActivity activity = Robolectric.buildActivity(WeiboLoginActivity.class, new Intent()).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.webview);
		// A redirect with error and no code shows the error value as a toast and leaves the
		// activity open.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, WeiboConfig.REDIRECT_URL + "?error=invalid_request");
		assertEquals("invalid_request", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void dialogReportsAnErrorRedirectAndCallsBackOnSignIn() throws Exception {
		Activity host = Robolectric.setupActivity(Activity.class);
		WeiboLoginDialog failed = new WeiboLoginDialog(host, null);
		failed.show();
		WebView web = find(failed.getWindow().getDecorView());
		// When both error and error_code are present, the toast shows the error text. With
		// error_code alone, the last test shows the code instead.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, WeiboConfig.REDIRECT_URI + "?error=invalid_request&error_code=21323");
		assertEquals("invalid_request", ShadowToast.getTextOfLatestToast());
		assertTrue(failed.isShowing());
		final String[] answer = new String[1];
		WeiboLoginDialog dialog = new WeiboLoginDialog(host, null);
		dialog.setLoginCallback(new JsonResponseHandler() {
			@Override
			public void onResponse(String response) {
				answer[0] = response;
			}
		});
		dialog.show();
		web = find(dialog.getWindow().getDecorView());
		// Signing in as "bo" through the dialog calls back with an empty response and dismisses
		// the dialog. It also replaces the stored login uid with bo's.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, authorize(web, "userId=bo&passwd=pw&submit=1"));
		// Runs the callbacks the dialog posted to the main looper.
		ShadowLooper.idleMainLooper();
		assertEquals("", answer[0]);
		assertFalse(dialog.isShowing());
		assertEquals(StubServers.weibo.user(0, "bo", "pw"), SnsContactDao.getLoginUid("sina"));
	}

	@Test
	public void dialogReportsAnErrorCodeWithoutAnError() {
		WeiboLoginDialog dialog = new WeiboLoginDialog(Robolectric.setupActivity(Activity.class), null);
		dialog.show();
		WebView web = find(dialog.getWindow().getDecorView());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, WeiboConfig.REDIRECT_URI + "?error_code=21323");
		assertEquals("21323", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void expiredTokenLogsOutAndAsksToLogInAgain() throws Exception {
		((BrowserApp) RuntimeEnvironment.getApplication()).initOnce();
		Activity host = Robolectric.setupActivity(Activity.class);
		String uid = String.valueOf(StubServers.weibo.user(0, "cy", "pw"));
		// The stored token differs from the one set below, which comes from signIn with -1 in
		// place of the 3600 used elsewhere.
		SnsContactDao.saveSnsUser(host, uid, "", "sina", 1, "2.00old", "3600");
		UserManager.getExistingInstance().updateUser(uid, "sina", true, false);
		WeiboConfig.getInstance().setToken(StubServers.weibo.signIn("cy", "pw", "app", -1), "3600");
		final Exception[] failed = new Exception[1];
		RequestSender.loadTimeline(host, new JsonResponseHandler() {
			@Override
			public void onFailure(Exception e) {
				failed[0] = e;
			}
		}, null, null, "25", "1");
		// Waits up to 500 rounds for a WeiboLoginDialog to become the latest dialog. The loop
		// itself asserts nothing; the checks below do.
		for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof WeiboLoginDialog); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The failure message carries code 21327. A login uid of -1 and a null access token show
		// that the logout cleared both.
		assertTrue(failed[0].getMessage().contains("21327"));
		assertEquals(-1, SnsContactDao.getLoginUid("sina"));
		assertNull(WeiboConfig.getInstance().getAccessToken());
	}

	/**
	 * Depth-first search of the view tree that returns the first WebView found, or null if there
	 * is none.
	 */
	private static WebView find(View v) {
		if (v instanceof WebView)
			return (WebView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = find(((ViewGroup) v).getChildAt(i));
			if (w != null)
				return w;
		}
		return null;
	}
}
