package com.pelvolor.browsercommon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvolor.browsercn.CNBrowserActivity;
import com.pelvolor.browsercn.HostShadows;
import com.pelvolor.browsercn.R;
import com.pelvolor.browsercn.StubServers;
import com.pelvolor.browsercommon.provider.DataTest;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.widget.QuickActionItem;
import com.pelvolor.cloud.Environment;
import com.pelvolor.cloud.Product;
import com.pelvolor.cloud.ServerConfig;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageTest.PageWebView.class)
public class PageTest {
	/** What a WebView does that Robolectric's does not: its certificate, the touched link's href, stored credentials. */
	@Implements(WebView.class)
	public static class PageWebView extends HostShadows.BlankPage {
		/**
		 * Keyed "host|realm"; it is static, so every WebView shares it within a test, and setUp
		 * clears it.
		 */
		static final Map<String, String[]> credentials = new HashMap<>();
		/**
		 * Stays null unless a test sets it, and getCertificate then returns null.
		 */
		static SslCertificate certificate;
		static String href;

		@Implementation
		protected SslCertificate getCertificate() {
			return certificate;
		}

		@Implementation
		protected void requestFocusNodeHref(Message msg) {
			// Fills the message the way a WebView does, with url set to href and title set to
			// "Link", then sends it to its target handler; a null href is put under "url" as null.
			msg.getData().putString("url", href);
			msg.getData().putString("title", "Link");
			msg.sendToTarget();
		}

		@Implementation
		protected void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
			// A second save for the same host and realm replaces the first; a lookup of an unknown
			// pair returns null.
			credentials.put(host + "|" + realm, new String[] { username, password });
		}

		@Implementation
		protected String[] getHttpAuthUsernamePassword(String host, String realm) {
			return credentials.get(host + "|" + realm);
		}
	}

	/** A handler as the WebView passes it, remembering its answer. */
	static class Answer {
		/**
		 * Records which handler method ran (and, for auth, the username and password), so the test
		 * can compare it afterwards.
		 */
		String said;
	}

	private ActivityController<CNBrowserActivity> c;
	/**
	 * Kept apart from c because tearDown checks it and the tests use it for views, strings and
	 * started intents.
	 */
	private CNBrowserActivity a;

	@Before
	public void setUp() throws Exception {
		DataTest.freshApp();
		PageWebView.credentials.clear();
		PageWebView.certificate = null;
		c = Robolectric.buildActivity(CNBrowserActivity.class).setup();
		a = c.get();
		// Every test starts with this address loading in the single tab.
		a.loadUrl("http://a.example.com/");
		idle();
	}

	@After
	public void tearDown() {
		// Skips shutting down an activity that is already destroyed.
		if (!a.isDestroyed()) {
			c.pause().stop().destroy();
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static WebViewTab tab() {
		return (WebViewTab) TabControl.getInstance().getCurrentTab();
	}

	/** A long press as a WebView plays it: the touch goes down, the page is hit-tested, the view's long-click listener hears of it. */
	private static void longPress(int type, String extra) {
		// The hit-test result is set first, so whatever reads getHitTestResult during the long
		// click sees this type and extra.
		shadowOf(tab().webView).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
		// The tab sees the finger go down at (100, 400) before the long click, as it would on a
		// device.
		tab().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
		// Robolectric does not time a long press, so the listener the WebView holds is called
		// directly.
		shadowOf(tab().webView).getOnLongClickListener().onLongClick(tab().webView);
		idle();
	}

	/** The items of the shown QuickAction menu. */
	private static List<View> menu() {
		List<View> items = new ArrayList<>();
		// The latest popup window is taken to be the QuickAction menu; its items are collected
		// from anywhere in its view tree.
		collect(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), items);
		return items;
	}

	private static void collect(View v, List<View> items) {
		// Depth-first in child order, so the list follows the menu's layout order; a
		// QuickActionItem's own children are not searched.
		if (v instanceof QuickActionItem) {
			items.add(v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), items);
			}
		}
	}

	private static String texts() {
		String texts = "";
		for (View item : menu()) {
			// Each label is followed by "|", so a three-item menu reads "Dial|Add contact|Copy|"
			// and an empty menu reads "".
			texts += text(item, R.id.quickaction_text) + "|";
		}
		return texts;
	}

	private Intent started() {
		// Removes the intent from the record, so each call returns the next started activity.
		return shadowOf(a).getNextStartedActivity();
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void press(int which) {
		AlertDialog d = dialog();
		// Clicks a button on the latest dialog; the next call of dialog() may then return a dialog
		// this click opened.
		d.getButton(which).performClick();
		idle();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void longPressOpensTheMenuThatFitsWhatIsTouched() {
		longPress(WebView.HitTestResult.PHONE_TYPE, "10086");
		assertEquals("Dial|Add contact|Copy|", texts());
		menu().get(0).performClick();
		// "Dial" starts a tel: intent for the touched number.
		assertEquals(Uri.parse("tel:10086"), started().getData());
		longPress(WebView.HitTestResult.PHONE_TYPE, "10086");
		menu().get(2).performClick();
		// "Copy" puts the touched text, here the number, on the clipboard.
		assertEquals("10086", ((ClipboardManager) a.getSystemService("clipboard")).getText().toString());

		longPress(WebView.HitTestResult.EMAIL_TYPE, "a@b.example");
		assertEquals("Send mail|Copy|", texts());
		longPress(WebView.HitTestResult.GEO_TYPE, "1 Main St");
		assertEquals("Map|Copy|", texts());
		menu().get(0).performClick();
		// The address is form-encoded into the geo query: "1 Main St" becomes "1+Main+St".
		assertEquals("geo:0,0?q=1+Main+St", started().getDataString());

		longPress(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, "http://a.example.com/i.png");
		assertEquals("Open in new window|Bookmark link|View image|Save image|Set as wallpaper|", texts());
		// "Open in new window" takes its link from the href the shadow returns through
		// requestFocusNodeHref, so href must be set before the click.
		PageWebView.href = "http://a.example.com/next";
		menu().get(0).performClick();
		idle();
		assertEquals(2, TabControl.getInstance().getTabCount());
		// The link opens in a second tab, which becomes current and loads it.
		assertEquals("http://a.example.com/next", shadowOf(tab().webView).getLastLoadedUrl());
	}

	/** Waits for the cloud's answer and the posts it makes, as the clock runs. */
	private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Up to 100 rounds; each waits 50 ms of real time for the stub server and then moves the
		// looper clock 600 ms ahead, so delayed posts run too (about 5 s real time, 60 s of looper
		// time in all).
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		}
		// Fails with an assertion, not a hang, when the condition never comes true.
		assertTrue(done.getAsBoolean());
	}

	private int icon() {
		// Compares only the top-left pixel of the site icon with that of the expected drawable
		// from art().
		return ((BitmapDrawable) TitleView.getInstance().getSiteIconButton().getDrawable()).getBitmap().getPixel(0, 0);
	}

	private int art(int id) {
		return BitmapFactory.decodeResource(a.getResources(), id).getPixel(0, 0);
	}

	private static View bubble(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	@Test
	public void pagesAreCheckedByTheCloudAndShowTheirBubble() throws Exception {
		StubServers.start();
		// Started before the configuration, and stopped in finally even when an assert fails.
		ServerConfig.configure(Product.NS, Environment.PRODUCTION);
		try {
			// The stub answers this host with a danger verdict: the bubble shows and the URL bar
			// icon becomes the harm icon.
			tab().webViewClient.onPageStarted(tab().webView, "http://malware.example/x", null);
			await(() -> tab().dangerBubble != null && tab().dangerBubble.isShowing());
			assertEquals(art(R.drawable.urlbar_ic_harm), icon());
			// canGoBack is set so that the bubble's cancel button goes back once and closes the
			// bubble.
			shadowOf(tab().webView).setCanGoBack(true);
			bubble(R.id.dangerous_cancel).performClick();
			assertFalse(tab().dangerBubble.isShowing());
			assertEquals(1, shadowOf(tab().webView).getGoBackInvocations());
			// A harmless page loads and finishes before the next check.
			tab().webViewClient.onPageStarted(tab().webView, "http://a.example.com/", null);
			tab().webViewClient.onPageFinished(tab().webView, "http://a.example.com/");

			// With the risk prompt at "0" the finance bubble shows; its disable button sets the
			// prompt to "1".
			BrowserSettings.getInstance().setRiskPrompt("0");
			tab().webViewClient.onPageStarted(tab().webView, "http://bank.example/", null);
			await(() -> tab().secureBubble != null && tab().secureBubble.isShowing());
			assertEquals(art(R.drawable.urlbar_ic_finance), icon());
			assertEquals(a.getString(R.string.url_bank), ((TextView) bubble(R.id.tv_info)).getText().toString());
			bubble(R.id.btn_disable_reminder).performClick();
			assertFalse(tab().secureBubble.isShowing());
			assertEquals("1", BrowserSettings.getInstance().getRiskPrompt());
		} finally {
			StubServers.stop();
		}
	}

	@Test
	public void aVerdictForAHostWithoutADotCoversOnlyThatHost() throws Exception {
		StubServers.start();
		ServerConfig.configure(Product.NS, Environment.PRODUCTION);
		try {
			tab().webViewClient.onPageStarted(tab().webView, "http://intranet/start", null);
			// secureRule.url is set once the verdict for the dotless host has arrived.
			await(() -> tab().secureRule.url != null);
			// The malware host still gets its own danger bubble, so the earlier verdict did not
			// apply to other hosts.
			tab().webViewClient.onPageStarted(tab().webView, "http://malware.example/x", null);
			await(() -> tab().dangerBubble != null && tab().dangerBubble.isShowing());
		} finally {
			StubServers.stop();
		}
	}

	@Test
	public void aWarningForATabLeftBehindShowsNoBubble() throws Exception {
		StubServers.start();
		ServerConfig.configure(Product.NS, Environment.PRODUCTION);
		try {
			WebViewTab left = tab();
			left.webViewClient.onPageStarted(left.webView, "http://malware.example/x", null);
			// A new tab is opened while the check for the first tab is still running.
			TabControl.getInstance().addTabWithUrl("about:dashboard");
			idle();
			await(() -> left.dangerBubble != null);
			// The verdict reaches the first tab and its bubble is built, but it is not shown while
			// that tab is in the background.
			assertFalse(left.dangerBubble.isShowing());
		} finally {
			StubServers.stop();
		}
	}

	@Test
	public void sslErrorShowsTheCertificateFaultsAndPageInfoAndReachesTheHandler() {
		// Subject, issuer, valid-from and valid-to; the shadow returns this certificate to the
		// browser.
		SslCertificate cert = new SslCertificate("CN=a.example.com, O=Example", "CN=Test CA", "2020-01-02 03:04:05+0000", "2030-06-07 08:09:10+0000");
		PageWebView.certificate = cert;
		SslError error = new SslError(SslError.SSL_UNTRUSTED, cert, "https://a.example.com/");
		// Two faults on one error; they come back as two rows, untrusted first, then expired.
		error.addError(SslError.SSL_EXPIRED);
		Answer answer = new Answer();
		SslErrorHandler handler = new SslErrorHandler() {
			@Override
			public void proceed() {
				answer.said = "proceed";
			}

			@Override
			public void cancel() {
				answer.said = "cancel";
			}
		};
		tab().webViewClient.onReceivedSslError(tab().webView, handler, error);
		// The neutral button of the first warning opens the certificate dialog, which has one row
		// per fault in its placeholder.
		press(DialogInterface.BUTTON_NEUTRAL);
		AlertDialog ssl = dialog();
		ViewGroup rows = (ViewGroup) ssl.findViewById(R.id.placeholder);
		assertEquals(a.getString(R.string.ssl_untrusted), text(rows.getChildAt(0), R.id.warning));
		assertEquals(a.getString(R.string.ssl_expired), text(rows.getChildAt(1), R.id.warning));
		// The expiry date is shown in the device's short date format.
		assertEquals(android.text.format.DateFormat.getDateFormat(a).format(cert.getValidNotAfterDate()),
				text(ssl.getWindow().getDecorView(), R.id.expires_on));

		// Neutral again opens the page info with the address, and neutral from there returns to
		// the certificate view.
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("http://a.example.com/", text(dialog().getWindow().getDecorView(), R.id.address));
		press(DialogInterface.BUTTON_NEUTRAL);
		assertNotNull(dialog().findViewById(R.id.placeholder));
		// Positive goes back to the warnings dialog, and its positive button calls proceed on the
		// handler.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(a.getString(R.string.ssl_warnings_header), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("proceed", answer.said);
		tab().webViewClient.onReceivedSslError(tab().webView, handler, error);
		// A second error is answered with the negative button, which calls cancel.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("cancel", answer.said);
	}

	@Test
	public void httpAuthCredentialsReachTheHandlerAreStoredAndSurviveRotation() {
		Answer answer = new Answer();
		HttpAuthHandler handler = new HttpAuthHandler() {
			@Override
			public boolean useHttpAuthUsernamePassword() {
				return true;
			}

			@Override
			public void proceed(String username, String password) {
				answer.said = username + ":" + password;
			}
		};
		// The first request shows the sign-in dialog, because the store has nothing for this host
		// and realm yet.
		tab().webViewClient.onReceivedHttpAuthRequest(tab().webView, handler, "a.example.com", "Team");
		AlertDialog first = dialog();
		((EditText) first.findViewById(R.id.username_edit)).setText("ann");
		((EditText) first.findViewById(R.id.password_edit)).setText("pw");
		// A copy of the current configuration with only the orientation changed.
		Configuration land = new Configuration(a.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		c.configurationChange(land);
		idle();
		// The rotation builds a new dialog that keeps the typed username and has the title "Sign
		// in to <host> \"<realm>\"".
		assertNotSame(first, dialog());
		assertEquals("ann", ((EditText) dialog().findViewById(R.id.username_edit)).getText().toString());
		assertEquals("Sign in to a.example.com \"Team\"", shadowOf(dialog()).getTitle().toString());
		// Confirming hands the typed pair to the handler as "ann:pw".
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("ann:pw", answer.said);

		answer.said = null;
		// The pair has been saved under "a.example.com|Team", so the second request is answered at
		// once, with no dialog and no idle.
		tab().webViewClient.onReceivedHttpAuthRequest(tab().webView, handler, "a.example.com", "Team");
		assertEquals("ann:pw", answer.said);
	}

	@Test
	public void selectedTextIsCopiedAndShared() {
		// An unknown hit with no extra gives no menu on the long press.
		longPress(WebView.HitTestResult.UNKNOWN_TYPE, null);
		// as the finger lifts, the WebView copies the selection
		((ClipboardManager) a.getSystemService("clipboard")).setText("picked words");
		// Lifting the finger after the press shows a menu with the single item "Share".
		tab().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 400, 0));
		idle();
		assertEquals("Share|", texts());
		menu().get(0).performClick();
		// The started intent wraps the send intent under EXTRA_INTENT, and that intent carries the
		// clipboard text.
		Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("picked words", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void fullScreenVideoShowsOverTheBrowserAndFileInputsGetThePick() {
		WebChromeClient chrome = tab().getChromeClient();
		assertNotNull(chrome.getDefaultVideoPoster());
		assertNotNull(chrome.getVideoLoadingProgressView());
		View video = new View(a);
		Answer answer = new Answer();
		chrome.onShowCustomView(video, () -> answer.said = "hidden");
		View custom = a.findViewById(R.id.custom_content);
		// The video is placed in custom_content, which becomes visible.
		assertSame(custom, video.getParent());
		assertEquals(View.VISIBLE, custom.getVisibility());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A tracked Back press removes the video and calls the hide callback.
		a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, -1, 0, KeyEvent.FLAG_TRACKING));
		assertNull(video.getParent());
		assertEquals("hidden", answer.said);
		chrome.onShowCustomView(video, () -> answer.said = "hidden again");
		// Pausing while a video is shown also hides it and calls the newer callback.
		c.pause().resume();
		assertEquals("hidden again", answer.said);

		// A one-element array, because the lambda can only write into an effectively final
		// variable.
		Uri[][] picked = new Uri[1][];
		chrome.onShowFileChooser(tab().webView, uris -> picked[0] = uris, null);
		ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		// The chooser is started for a result with request code 4.
		assertEquals(4, request.requestCode);
		// The picked data URI comes back to the callback as a one-element array.
		shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/1")));
		assertEquals(Uri.parse("content://files/1"), picked[0][0]);
	}

	@Test
	public void theGatewayGetsThePageAddressEncoded() throws Exception {
		BrowserSettings.getInstance().setMobileMode(true);
		a.loadUrl("http://b.example.com/p?x=1&y=2");
		idle();
		assertEquals("http://www.google.com/gwt/x?u=" + URLEncoder.encode("http://b.example.com/p?x=1&y=2", "UTF-8"),
				shadowOf(tab().webView).getLastLoadedUrl());
	}
}
