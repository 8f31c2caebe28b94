/*
 * Drives the Weibo compose, share, comment and follow screens under Robolectric against a stub
 * Weibo server, then reads the server's state back over its API to check what each screen sent.
 * setUp starts the stub servers, initialises the app and signs in a new user whose token is given
 * to WeiboConfig, so every screen acts as that user; tearDown stops the servers. Answers arrive
 * through background work and the main looper, so tests wait in await, which both sleeps and
 * drains the main looper, before asserting.
 */
package com.pelvolor.browsercn.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercn.StubServers;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.weibo.WeiboConfig;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeiboPostingTest {

	private String token;

	@Before
	public void setUp() {
		StubServers.start();
		((BrowserApp) RuntimeEnvironment.getApplication()).initOnce();
		token = StubServers.weibo.signIn("me", "pw", "app", 3600);
		WeiboConfig.getInstance().setToken(token, "3600");
	}

	@After
	public void tearDown() {
		StubServers.stop();
	}

	private String api(String path, String... params) throws Exception {
		// Sends a GET straight to the stub server with the signed-in user's token and returns the
		// raw JSON text, so assertions check what the server stored rather than what a screen
		// shows.
		return StubServers.weibo.call(token, "GET", path, params);
	}

	/**
	 * Polls done up to 500 times: each round sleeps 10 ms so background threads can progress, then
	 * runs main-looper tasks due within 10 ms, so posted callbacks get to run. The last assertTrue
	 * turns a timeout into a failure.
	 */
	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		}
		assertTrue(done.call());
	}

	@Test
	public void composeCountsSendsTheTextAndCloses() throws Exception {
		WeiboSendActivity a = Robolectric.setupActivity(WeiboSendActivity.class);
		((EditText) a.findViewById(R.id.weibo_insert_content)).setText("hello weibo");
		// The counter shows characters left: the 11 characters of "hello weibo" leave 129, which
		// is 140 minus 11.
		assertEquals("129", ((TextView) a.findViewById(R.id.weibo_insert_count)).getText().toString());
		a.findViewById(R.id.btn_right).performClick();
		// Waits for both the finished activity and the "Shared" toast before looking for the text
		// on the home timeline.
		await(() -> a.isFinishing() && "Shared".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(api("statuses/home_timeline.json").contains("hello weibo"));
	}

	@Test
	public void composeRecreatedBehindTheGallerySendsItsPictureWhoseNameIsUpperCase() throws Exception {
		// The upper-case ".JPG" suffix is the case the test name covers; the content is a PNG
		// copied from the app's resources, so the upload carries real image bytes.
		File pic = File.createTempFile("IMG_", ".JPG");
		Files.copy(new File("res/drawable/bg_fastscroller.png").toPath(), pic.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Uri photo = Uri.parse("content://gallery/images/7");
		// as when the system recreated it behind the gallery: the result comes before its layout
		ActivityController<WeiboSendActivity> c = Robolectric.buildActivity(WeiboSendActivity.class).create().start();
		WeiboSendActivity a = c.get();
		// The resolver answers the picked content URI with a one-row cursor: any column lookup
		// gives index 0 and getString gives the temp file's path, so the screen turns the URI into
		// that file.
		shadowOf(a.getContentResolver()).setCursor(photo, new BaseCursor() {
			@Override
			public int getColumnIndexOrThrow(String column) {
				return 0;
			}

			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public String getString(int column) {
				return pic.getPath();
			}

			@Override
			public void close() {
			}
		});
		a.findViewById(R.id.imgBtn5).performClick();
		// The gallery result goes to the intent the picture button just started, while the
		// controller has only run create and start.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
		// Only after the result is in does the activity run postCreate, resume and become visible.
		c.postCreate(null).resume().visible();
		((EditText) a.findViewById(R.id.weibo_insert_content)).setText("my photo");
		a.findViewById(R.id.btn_right).performClick();
		// original_pic in the timeline JSON shows the status was stored with a picture.
		await(() -> a.isFinishing() && api("statuses/home_timeline.json").contains("original_pic"));
	}

	/** Taps the location button of a new compose screen whose GPS last found longitude, latitude. */
	private static WeiboSendActivity locateAt(double longitude, double latitude) {
		WeiboSendActivity a = Robolectric.setupActivity(WeiboSendActivity.class);
		LocationManager lm = (LocationManager) a.getSystemService(LocationManager.class);
		// GPS is enabled and given this last known location, which the location button then reads.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(longitude);
		here.setLatitude(latitude);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		a.findViewById(R.id.imgBtn1).performClick();
		return a;
	}

	@Test
	public void composeShowsTheServersAddressOfTheLastLocation() throws Exception {
		TextView place = (TextView) locateAt(116.39, 39.91).findViewById(R.id.weibo_insert_location);
		await(() -> place.isShown());
		assertEquals("Beijing, China", place.getText().toString());
	}

	@Test
	public void composeSaysWhenTheServerFindsNoAddress() throws Exception {
		WeiboSendActivity a = locateAt(0, 0);
		// When no address is found, the loading indicator must go away and the failure toast must
		// be the latest one.
		await(() -> !a.findViewById(R.id.weibo_insert_loadlocation).isShown());
		assertEquals("Could not find the location", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsTheTextWithTheGivenPictureAndFollows() throws Exception {
		File pic = File.createTempFile("page", ".png");
		Files.copy(new File("res/drawable/bg_fastscroller.png").toPath(), pic.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Intent i = new Intent().putExtra("content", "a page http://example.com/").putExtra("file", pic.getPath());
		WeiboShareActivity a = Robolectric.buildActivity(WeiboShareActivity.class, i).setup().get();
		a.findViewById(R.id.btn_right).performClick();
		// Besides posting the text with its picture, the share must make the user follow uid
		// 1000000000; both are awaited.
		await(() -> api("statuses/user_timeline.json").contains("original_pic")
				&& api("users/show.json", "uid", "1000000000").contains("\"following\":true"));
		JSONObject status = new JSONObject(api("statuses/user_timeline.json")).getJSONArray("statuses").getJSONObject(0);
		assertEquals("a page http://example.com/", status.getString("text"));
	}

	@Test
	public void commentWithAlsoRepostSendsBothToTheLongId() throws Exception {
		String other = StubServers.weibo.signIn("ann", "pw", "app", 3600);
		// A second user, ann, posts the status; its id is read as a long and passed as a long
		// extra.
		long id = new JSONObject(StubServers.weibo.call(other, "POST", "statuses/update.json", "status", "ann's")).getLong("id");
		Intent i = new Intent().putExtra("id", id).putExtra("comment", true);
		WeiboCommentsActivity a = Robolectric.buildActivity(WeiboCommentsActivity.class, i).setup().get();
		((EditText) a.findViewById(R.id.comments_content)).setText("nice one");
		// Ticking the checkbox asks for a repost as well, so the text must reach both the repost
		// timeline and the comments.
		a.findViewById(R.id.comments_checkbox).performClick();
		a.findViewById(R.id.btn_right).performClick();
		await(() -> a.isFinishing() && "Commented".equals(ShadowToast.getTextOfLatestToast())
				&& api("statuses/repost_timeline.json", "id", String.valueOf(id)).contains("nice one"));
		assertTrue(api("comments/show.json", "id", String.valueOf(id)).contains("nice one"));
	}

	@Test
	public void repostOfAMissingStatusSaysItFailedAndStays() throws Exception {
		// Id 42 was never posted, and comment false puts the screen in repost mode; it must show
		// the failure toast and not finish.
		Intent i = new Intent().putExtra("id", 42L).putExtra("comment", false);
		WeiboCommentsActivity a = Robolectric.buildActivity(WeiboCommentsActivity.class, i).setup().get();
		a.findViewById(R.id.btn_right).performClick();
		await(() -> "Repost failed".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
	}

	@Test
	public void attentionPublishesAndFollowsTheOfficialAccount() throws Exception {
		WeiboAttentionActivity a = Robolectric.setupActivity(WeiboAttentionActivity.class);
		a.findViewById(R.id.act_weibo_publish).performClick();
		// The screen finishes right on the click; the follow of uid 1234567890 and the status text
		// are then awaited on the server.
		assertTrue(a.isFinishing());
		await(() -> api("users/show.json", "uid", "1234567890").contains("\"following\":true")
				&& api("statuses/user_timeline.json").contains("I am browsing with"));
	}
}
