/*
 * Robolectric tests that drive the Weibo screens against a stub Weibo server. Each test seeds data
 * through the server with a signed-in token, opens an activity with an intent, clicks its views,
 * then polls with await until both the UI and the server agree. setUp signs in ann and bob, saves
 * ann as the sina contact before initOnce runs, and then hands her token to WeiboConfig, so the
 * activities act as ann. tearDown releases the home view singleton and stops the servers.
 */
package com.pelvolor.browsercn.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercn.StubServers;
import com.pelvolor.browsercn.weibo.ui.DetailCommentListView;
import com.pelvolor.browsercn.weibo.ui.WeiboHomeView;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.bookmark.SnsContactDao;
import com.pelvolor.browsercommon.download.DownloadProvider;
import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.net.RequestSender;
import com.pelvolor.stubs.weibo.WeiboServer;
import com.pelvolor.weibo.WeiboConfig;
import com.pelvolor.weibo.model.WeiboStatus;

import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeiboBrowsingTest {
	private WeiboServer server;
	/**
	 * ann and bob hold the access tokens that signIn returns, used as the first argument of call;
	 * bobUid is bob's numeric id.
	 */
	private String ann, bob;
	private long bobUid;

	@Before
	public void setUp() {
		StubServers.start();
		server = StubServers.weibo;
		ann = server.signIn("ann", "pw", "app", 3600);
		bob = server.signIn("bob", "pw", "app", 3600);
		// user(0, name, "pw") is how both test classes look up the numeric uid for a name.
		bobUid = server.user(0, "bob", "pw");
		// The same 3600 given to signIn is passed here and to setToken as a string.
		SnsContactDao.saveSnsUser(RuntimeEnvironment.getApplication(), String.valueOf(server.user(0, "ann", "pw")), "ann", "sina", 1, ann, "3600");
		((BrowserApp) RuntimeEnvironment.getApplication()).initOnce();
		// Because the activities use this token, the tests check their effects by reading
		// favorites and follow state back with ann's token.
		WeiboConfig.getInstance().setToken(ann, "3600");
	}

	@After
	public void tearDown() {
		// Pairs with the WeiboHomeView.getInstance call in the detail test.
		WeiboHomeView.release();
		StubServers.stop();
	}

	/**
	 * Polls up to 1500 times with 10 ms sleeps, about 15 s plus looper work. Each round runs
	 * pending main-looper tasks, so results that background requests post to the UI are delivered.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		// This last idle runs tasks posted during the final sleep before the closing check, which
		// fails the test if the condition is still false.
		ShadowLooper.idleMainLooper();
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Wraps checked exceptions so call can be used inside BooleanSupplier lambdas, which cannot
	 * throw them.
	 */
	private String call(String token, String method, String path, String... params) {
		try {
			return server.call(token, method, path, params);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void detailLinksFavoritesAndListsCommentsToReply() throws Exception {
		// Builds a repost of bob's post that carries a mention and a short URL, plus one comment.
		// It then fetches the repost as ann, and that status goes into the intent.
		String orig = new JSONObject(call(bob, "POST", "statuses/update.json", "status", "orig")).getString("idstr");
		String id = new JSONObject(call(bob, "POST", "statuses/repost.json", "id", orig, "status", "hi @ann http://t.cn/abc")).getString("idstr");
		String cid = new JSONObject(call(bob, "POST", "comments/create.json", "id", id, "comment", "first")).getString("idstr");
		WeiboStatus status = WeiboStatus.parse(call(ann, "GET", "statuses/show.json", "id", id));
		Activity host = Robolectric.setupActivity(Activity.class);
		// The home view singleton is created on a separate host activity before the detail screen
		// starts.
		WeiboHomeView.getInstance(host);
		WeiboDetailActivity a = Robolectric.buildActivity(WeiboDetailActivity.class, new Intent().putExtra("status", status)).setup().get();
		assertEquals("bob", text(a, R.id.tv_screen_name));
		// The retweeted text is shown as "screen_name: text".
		assertEquals("bob: orig", text(a, R.id.tv_retweeted_status_text));
		Spanned span = (Spanned) ((TextView) a.findViewById(R.id.tv_text)).getText();
		// Exactly one ShortUrlSpan covers the t.cn link. Clicking the mention span with a null
		// view starts an activity whose screen_name extra is "ann".
		assertEquals(1, span.getSpans(0, span.length(), ShortUrlSpan.class).length);
		span.getSpans(0, span.length(), MentionSpan.class)[0].onClick(null);
		assertEquals("ann", shadowOf(a).getNextStartedActivity().getStringExtra("screen_name"));

		// imgBtn1 toggles the favorite. This click adds it, which is confirmed by the server list
		// and a toast, and the second click below removes it and finishes the activity.
		a.findViewById(R.id.imgBtn1).performClick();
		await(() -> call(ann, "GET", "favorites.json").contains("hi @ann") && "Added to favorites".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.container_comment).performClick();
		ListView comments = (DetailCommentListView) ((ViewGroup) a.findViewById(R.id.container_comment_listview)).getChildAt(0);
		// With one comment on the server the list counts 3, and position 1 is that comment.
		await(() -> comments.getCount() == 3);
		comments.performItemClick(null, 1, comments.getItemIdAtPosition(1));
		Intent reply = shadowOf(a).getNextStartedActivity();
		assertEquals(WeiboCommentsActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals(cid, reply.getStringExtra("cid"));
		// The reply intent carries the comment id as a String and the status id as a long.
		assertEquals(Long.parseLong(id), reply.getLongExtra("id", 0));

		a.findViewById(R.id.imgBtn1).performClick();
		await(() -> a.isFinishing() && call(ann, "GET", "favorites.json").contains("\"total_number\":0"));
	}

	@Test
	public void profileFollowsAndUnfollowsButNotOneself() throws Exception {
		WeiboUserActivity a = Robolectric.buildActivity(WeiboUserActivity.class, new Intent().putExtra("id", String.valueOf(bobUid))).setup().get();
		// Waits for the profile to load with the label "Follow". Each later wait needs both the
		// label and the server's following flag to agree.
		await(() -> "bob".equals(text(a, R.id.weibo_user_name)) && "Follow".equals(text(a, R.id.weibo_user_is_attention)));
		a.findViewById(R.id.weibo_user_attention).performClick();
		await(() -> "Unfollow".equals(text(a, R.id.weibo_user_is_attention))
				&& call(ann, "GET", "users/show.json", "uid", String.valueOf(bobUid)).contains("\"following\":true"));
		a.findViewById(R.id.weibo_user_attention).performClick();
		await(() -> "Follow".equals(text(a, R.id.weibo_user_is_attention))
				&& call(ann, "GET", "users/show.json", "uid", String.valueOf(bobUid)).contains("\"following\":false"));

		// Opened by the signed-in user's own screen_name, the follow button is GONE.
		WeiboUserActivity me = Robolectric.buildActivity(WeiboUserActivity.class, new Intent().putExtra("screen_name", "ann")).setup().get();
		await(() -> "ann".equals(text(me, R.id.weibo_user_name)));
		assertEquals(View.GONE, me.findViewById(R.id.weibo_user_attention).getVisibility());
	}

	@Test
	public void friendPickerRefreshesEveryPageEachTimeGroupsAndReturnsTheName() throws Exception {
		// The four names include a Chinese one and one starting with a digit, to exercise
		// grouping.
		for (String name : new String[] { "bob", "张三", "carol", "9lives" })
			call(ann, "POST", "friendships/create.json", "uid", String.valueOf(server.user(0, name, "pw")));
		WeiboFriendActivity a = Robolectric.setupActivity(WeiboFriendActivity.class);
		ListView list = (ListView) a.findViewById(R.id.select_friend_list_view);
		await(() -> list.getCount() == 4 && a.updateButton.getVisibility() == View.VISIBLE);
		// Set after the first load, so a refresh of 4 friends needs two pages of 3. Each refresh
		// must still end with 4 rows, so paging neither drops the fourth friend nor duplicates
		// earlier rows.
		a.pageSize = "3";
		for (int i = 0; i < 2; i++) {
			a.updateButton.performClick();
			await(() -> !a.isLoading && a.updateButton.getVisibility() == View.VISIBLE);
			assertEquals(4, list.getCount());
		}
		assertTrue(text(a, R.id.weibo_select_date).startsWith("Updated: "));
		// The sorted rows are 9lives under "#", then bob under "B", then carol, with 张三 at
		// position 3.
		View bobRow = list.getAdapter().getView(1, null, list);
		assertEquals("bob", ((TextView) bobRow.findViewById(R.id.friend_item_title)).getText().toString());
		assertEquals("B", ((TextView) bobRow.findViewById(R.id.item_catalog)).getText().toString());
		assertEquals("#", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_catalog)).getText().toString());

		// Runs pending main-thread work so the list has child views to read.
		ShadowLooper.idleMainLooper();
		// Clearing the tag and then reporting scroll state 0 checks that the activity sets the
		// avatar URL tag on visible rows again, as server url + "/avatar/" + uid.
		list.getChildAt(1).findViewById(R.id.friend_item_image).setTag(null);
		a.onScrollStateChanged(list, 0);
		assertEquals(server.url() + "/avatar/" + bobUid, list.getChildAt(1).findViewById(R.id.friend_item_image).getTag());

		// Clicking row 3 returns that friend's name in the result intent's "friend" extra.
		list.performItemClick(null, 3, 3);
		assertEquals("张三", shadowOf(a).getResultIntent().getStringExtra("friend"));
	}

	@Test
	public void pictureViewerPlaysAGifAndQueuesItsDownload() throws Exception {
		// A 4x4 GIF is uploaded with sendWeibo, and original_pic from the server's reply becomes
		// the picture URL.
		File gif = File.createTempFile("pic", ".gif");
		ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "gif", gif);
		String[] sent = new String[1];
		RequestSender.sendWeibo(RuntimeEnvironment.getApplication(), new JsonResponseHandler() {
			@Override
			public void onComplete(String response) {
				sent[0] = response;
			}
		}, "a gif", gif.getPath());
		// onComplete arrives asynchronously, so the array slot is polled until it is filled.
		await(() -> sent[0] != null);
		String url = new JSONObject(sent[0]).getString("original_pic");
		WeiboPictureActivity a = Robolectric.buildActivity(WeiboPictureActivity.class, new Intent().putExtra("url", url)).setup().get();
		await(() -> a.gifView.getVisibility() == View.VISIBLE);
		assertTrue(a.gifView.getChildAt(0) instanceof com.pelvolor.browsercn.weibo.ui.GifView);
		// The first save click, made before external storage is mounted, shows an alert dialog.
		// After mounting, the second click must queue a DownloadProvider row whose uri is the
		// picture URL.
		a.findViewById(R.id.btn_right).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a.findViewById(R.id.btn_right).performClick();
		await(() -> {
			Cursor c = a.getContentResolver().query(DownloadProvider.contentUri, new String[] { "uri" }, null, null, null);
			boolean queued = c.moveToFirst() && url.equals(c.getString(0));
			c.close();
			return queued;
		});

		// Opened with a local path instead of a URL, the right button sets result code 104 and
		// finishes the activity.
		WeiboPictureActivity local = Robolectric.buildActivity(WeiboPictureActivity.class, new Intent().putExtra("path", gif.getPath())).setup().get();
		local.findViewById(R.id.btn_right).performClick();
		assertEquals(104, shadowOf(local).getResultCode());
		assertTrue(local.isFinishing());
	}
}
