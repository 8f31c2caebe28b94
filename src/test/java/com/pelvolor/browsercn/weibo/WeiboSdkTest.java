/*
 * Checks two parts of the Weibo client: that UrlParams.parse reads both the query and the fragment
 * of a redirect URL into one Bundle, and that an API call made with a token the stub server does
 * not know ends in the listener's onError carrying the server's error JSON.
 */
package com.pelvolor.browsercn.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.pelvolor.browsercn.StubServers;
import com.pelvolor.weibo.AuthException;
import com.pelvolor.weibo.RequestListener;
import com.pelvolor.weibo.UrlParams;
import com.pelvolor.weibo.WeiboConfig;
import com.pelvolor.weibo.model.ErrorResponse;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeiboSdkTest {
	/**
	 * Capacity one, as each test expects a single callback; the listener hands either a response
	 * string or an AuthException to the test thread through it.
	 */
	private final BlockingQueue<Object> results = new ArrayBlockingQueue<>(1);
	private final RequestListener listener = new RequestListener() {
		public void onComplete(String response) {
			results.add(response);
		}

		public void onError(AuthException e) {
			results.add(e);
		}
	};

	@Before
	public void setUp() {
		StubServers.start();
	}

	@After
	public void tearDown() {
		StubServers.stop();
	}

	@Test
	public void parseReadsQueryAndFragment() {
		Bundle token = UrlParams.parse(WeiboConfig.REDIRECT_URI + "?state=s#access_token=2.00a%2Bb&expires_in=60&uid=7");
		assertEquals("s", token.getString("state"));
		// The "%2B" in the fragment comes back decoded as "+".
		assertEquals("2.00a+b", token.getString("access_token"));
		assertEquals("7", token.getString("uid"));
		Bundle denied = UrlParams.parse(WeiboConfig.REDIRECT_URI + "?error=access_denied&error_code=21330");
		assertEquals("21330", denied.getString("error_code"));
		assertNull(denied.getString("access_token"));
	}

	@Test
	public void unknownTokenAnswersWeibosErrorJson() throws Exception {
		WeiboConfig.getInstance().setToken("2.00unknown", "3600");
		WeiboConfig.getInstance().getMentions(null, listener, null, null, "25", "1", null);
		// poll waits up to 10 seconds and returns null if no callback came, which then fails at
		// getMessage; a success string would fail the cast instead.
		AuthException e = (AuthException) results.poll(10, TimeUnit.SECONDS);
		assertEquals(21301, ErrorResponse.parse(e.getMessage()).errorCode);
	}
}
