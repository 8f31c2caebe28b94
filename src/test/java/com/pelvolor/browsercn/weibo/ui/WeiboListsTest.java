/*
 * Exercises the Weibo tab with its timeline, mentions, comments and favorites lists against the
 * stub server, using two users: the app acts as ann, and bob supplies statuses and comments. List
 * views load pages in the background and apply them on the main looper, so each test seeds the
 * server first, creates a view on a plain host activity and then waits with await. tearDown calls
 * WeiboHomeView.release before stopping the servers.
 */
package com.pelvolor.browsercn.weibo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercn.StubServers;
import com.pelvolor.browsercn.weibo.WeiboCommentsActivity;
import com.pelvolor.browsercn.weibo.WeiboDetailActivity;
import com.pelvolor.browsercn.weibo.WeiboSendActivity;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.stubs.weibo.WeiboServer;
import com.pelvolor.weibo.WeiboConfig;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WeiboListsTest {
	private WeiboServer server;
	private String ann, bob, bobUid;
	private Activity host;

	@Before
	public void setUp() throws Exception {
		StubServers.start();
		server = StubServers.weibo;
		ann = server.signIn("ann", "pw", "app", 3600);
		bob = server.signIn("bob", "pw", "app", 3600);
		// bob's numeric uid, as a string so it can be sent as a request parameter.
		bobUid = String.valueOf(server.user(0, "bob", "pw"));
		((BrowserApp) RuntimeEnvironment.getApplication()).initOnce();
		WeiboConfig.getInstance().setToken(ann, "3600");
		// A bare Activity hosts the views, and its shadow records which activities they start.
		host = Robolectric.setupActivity(Activity.class);
	}

	@After
	public void tearDown() {
		WeiboHomeView.release();
		StubServers.stop();
	}

	/**
	 * Polls up to 400 times, draining the main looper before each 10 ms sleep; one more drain
	 * after the loop runs callbacks posted during the last sleep before the closing check.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		ShadowLooper.idleMainLooper();
		assertTrue(done.getAsBoolean());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void tabShowsTheHomeTimelineAndSwitchesLists() throws Exception {
		WeiboHomeView home = WeiboHomeView.getInstance(host);
		assertEquals("Weibo", text(home, R.id.tv_title));
		assertTrue(((View) TipsTimelineView.getExistingInstance().getParent()).getParent() == home);
		// Index 3 switches the tab to the Favorites list, as the new title shows.
		new TabClickListener(home, 3).onClick(null);
		assertEquals("Favorites", text(home, R.id.tv_title));
		home.findViewById(R.id.btn_right).performClick();
		assertEquals(WeiboSendActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeTimelinePagesCountsNewStatusesAndOpensOne() throws Exception {
		server.call(ann, "POST", "friendships/create.json", "uid", bobUid);
		// bob posts 27 statuses, two more than the first page of 25, so one footer tap must load
		// the remaining two.
		for (int i = 1; i <= 27; i++)
			server.call(bob, "POST", "statuses/update.json", "status", "s" + i);
		TipsTimelineView list = TipsTimelineView.getInstance(host);
		await(() -> list.data.size() == 25);
		View row = list.adapter.getView(0, null, list);
		assertEquals("bob", text(row, R.id.tv_screen_name));
		assertEquals("s27", text(row, R.id.tv_text));
		list.onClick(list.footerView);
		// Spins up to 2 seconds without draining the main looper; since the new page is applied on
		// the UI thread, the list must still hold 25.
		for (int i = 0; i < 200 && list.data.size() == 25; i++)
			Thread.sleep(10);
		assertEquals("the answer changes the list on the UI thread only", 25, list.data.size());
		await(() -> list.data.size() == 27);
		server.call(bob, "POST", "statuses/update.json", "status", "s28");
		// After s28 is posted, hideTipsTask is run directly, and the tips banner must then report
		// exactly one new status.
		list.hideTipsTask.run();
		await(() -> list.tipsView.getVisibility() == View.VISIBLE);
		assertEquals("1 new statuses", list.tipsText.getText().toString());
		list.performItemClick(row, 1, list.getItemIdAtPosition(1));
		assertEquals(WeiboDetailActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mentionsCommentsAndFavoritesListsLoad() throws Exception {
		// idstr is read so the ids can go out as string parameters in later calls.
		String mine = new JSONObject(server.call(ann, "POST", "statuses/update.json", "status", "mine")).getString("idstr");
		String bobs = new JSONObject(server.call(bob, "POST", "statuses/update.json", "status", "hi @ann")).getString("idstr");
		server.call(bob, "POST", "comments/create.json", "id", mine, "comment", "nice");
		server.call(ann, "POST", "favorites/create.json", "id", bobs);
		HomeTimelineView mentions = HomeTimelineView.getInstance(host);
		HomeCommentListView comments = HomeCommentListView.getInstance(host);
		FavoritesListView favorites = FavoritesListView.getInstance(host);
		// Each list must hold exactly one item: bob's mention of ann, bob's comment on ann's
		// status and ann's favorite of bob's status.
		await(() -> mentions.data.size() == 1 && comments.data.size() == 1 && favorites.data.size() == 1);
		assertEquals("hi @ann", text(mentions.adapter.getView(0, null, mentions), R.id.tv_text));
		View comment = comments.adapter.getView(0, null, comments);
		assertEquals("nice", text(comment, R.id.tv_text));
		assertEquals("On my status: mine", text(comment, R.id.tv_reply_text));
		assertEquals(1, favorites.totalCount);
		comments.performItemClick(null, 1, comments.getItemIdAtPosition(1));
		assertEquals(WeiboCommentsActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	private void favorite(int n) throws Exception {
		for (int i = 0; i < n; i++)
			server.call(ann, "POST", "favorites/create.json", "id",
					new JSONObject(server.call(bob, "POST", "statuses/update.json", "status", "f" + i)).getString("idstr"));
	}

	@Test
	public void favoritesLoadMoreWorksAfterASinglePageAndAfterARefresh() throws Exception {
		favorite(25);
		FavoritesListView favorites = FavoritesListView.getInstance(host);
		await(() -> favorites.data.size() == 25);
		// The footer is tapped while all 25 favorites fit in one page and before five more exist;
		// later paging must still work after that.
		favorites.onClick(favorites.footerView);
		favorite(5);
		// scrollToTop reloads the first page, which then reports a total of 30 while holding 25.
		favorites.scrollToTop();
		await(() -> favorites.totalCount == 30 && favorites.data.size() == 25);
		favorites.onClick(favorites.footerView);
		await(() -> favorites.data.size() == 30);
		// A second refresh drops back to the first 25, and the footer must fetch the remaining
		// five again.
		favorites.scrollToTop();
		await(() -> favorites.data.size() == 25);
		favorites.onClick(favorites.footerView);
		await(() -> favorites.data.size() == 30);
	}
}
