package com.pelvolor.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.pelvolor.browsercn.StubServers;
import com.pelvolor.cloud.model.PageItem;
import com.pelvolor.cloud.model.TypedData;
import com.pelvolor.cloud.util.GzipDecompressor;
import com.pelvolor.cloud.util.SecretCipher;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudProtocolTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Values of the two ServerConfig switches before the test forced them on; tearDown writes them
	 * back.
	 */
	private boolean server, network;

	@Before
	public void setUp() {
		StubServers.start();
		ServerConfig.configure(Product.NS, Environment.PRODUCTION);
		// Saved only after configure has run; tearDown calls configure again and then restores
		// these.
		server = ServerConfig.serverEnabled;
		network = ServerConfig.networkEnabled;
		ServerConfig.serverEnabled = true;
		ServerConfig.networkEnabled = true;
	}

	@After
	public void tearDown() throws Exception {
		StubServers.stop();
		ServerConfig.configure(Product.NS, Environment.PRODUCTION);
		ServerConfig.serverEnabled = server;
		ServerConfig.networkEnabled = network;
		// ENABLE_LIST is private and static, so it is reached by reflection and emptied; otherwise
		// entries left by one test would be seen by the next. If the field is renamed,
		// getDeclaredField throws and tearDown fails.
		Field disabled = BaseRequest.class.getDeclaredField("ENABLE_LIST");
		disabled.setAccessible(true);
		((Map) disabled.get(null)).clear();
	}

	/** Sends and waits: the reply's result code, or -1 on failure. */
	private static int send(final BaseRequest request) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		// A one-element array, so the anonymous listener can write the result; it stays -1 on
		// failure and on timeout.
		final int[] result = { -1 };
		request.setListener(new RequestListener() {
			public void onFailure() {
				done.countDown();
			}

			public void onSuccess(BaseRequest r) {
				result[0] = r.newResponse().getResult();
				done.countDown();
			}
		});
		request.send();
		// The await result is ignored: if no callback comes within 20 s, the -1 is returned, just
		// as for onFailure.
		done.await(20, TimeUnit.SECONDS);
		return result[0];
	}

	@Test
	public void requestDataIsCompressedThenEncryptedThenEncoded() throws Exception {
		ServerConfig.networkEnabled = false; // no network: the envelope is built, nothing sent
		JSONObject url = new JSONObject().put("url", "http://a.example/");
		CheckSecurityRequest request = new CheckSecurityRequest(app, Arrays.asList(new TypedData(1, url)));
		// -1 whether onFailure fires or the wait runs out; either way the envelope has already
		// been built.
		assertEquals(-1, send(request));
		JSONObject proto = request.getRequestProto();
		JSONObject head = proto.getJSONObject("head");
		// The four head values are joined with spaces, so one assert checks them all; "encypt" is
		// the key as the protocol spells it.
		assertEquals("1 1 1 gzip", head.getString("apilevel") + " " + head.getString("encode") + " "
				+ head.getString("encypt") + " " + head.getString("comp"));
		byte[] encrypted = Base64.getMimeDecoder().decode(proto.getString("data"));
		byte[] plain = GzipDecompressor.decompress(new SecretCipher(BaseRequest.getSecretKey()).decrypt(encrypted));
		// The compressed payload wraps the TypedData's JSON in a "urls" array.
		assertEquals("{\"urls\":[" + url + "]}", new String(plain, "UTF-8"));
	}

	@Test
	public void replyDataIsDecodedThenDecryptedThenUnzipped() throws Exception {
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
			gz.write("{\"securitylevel\":\"harm\"}".getBytes("UTF-8"));
		}
		String data = Base64.getMimeEncoder().encodeToString(new SecretCipher(BaseRequest.getSecretKey()).encrypt(zipped.toByteArray()));
		JSONObject head = new JSONObject().put("encode", "1").put("encypt", "1").put("comp", "gzip");
		// parse takes an Apache HttpResponse directly, so no server is involved; the head flags
		// tell it which steps to undo.
		BasicHttpResponse http = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		http.setEntity(new StringEntity(new JSONObject().put("result", 200).put("head", head).put("data", data).toString(), "UTF-8"));
		CheckUrlResponse response = new CheckUrlResponse();
		response.parse(http);
		assertEquals("harm", response.getSecurityLevel());
	}

	@Test
	public void bookmarksGoToTheCloudAndComeBackAfterLogin() throws Exception {
		assertEquals(400, send(new GetBookmarkRequest(app)));
		// The later bookmark requests succeed only if the session cookie from this reply is sent
		// back.
		assertEquals(200, send(new LoginRequest(app, "a@b.example", "secret")));
		PageItem folder = new PageItem("Work", 0, 1, 0, true, 5);
		assertEquals(200, send(new SetBookmarkRequest(app, 2, "phone", Arrays.asList(folder, new PageItem("News", "http://news.example/", 5)))));
		GetBookmarkRequest get = new GetBookmarkRequest(app);
		assertEquals(200, send(get));
		List back = ((GetBookmarkResponse) get.newResponse()).getBookmarks();
		PageItem work = (PageItem) back.get(0), news = (PageItem) back.get(1);
		// The folder's id 5, level 1 and parent 0 must survive the upload and download.
		assertEquals("Work 5 1 0", work.getTitle() + " " + work.getFolderId() + " " + work.getLevel() + " " + work.getParent());
		// The news item's parent is 5, so it hangs under the folder above.
		assertEquals("News http://news.example/ 5", news.getTitle() + " " + news.getUrl() + " " + news.getParent());
	}

	@Test
	public void answer501TurnsThatCommandOffAnd500TheServer() throws Exception {
		StubServers.cloud.disabled.add("checkurl");
		assertEquals(-1, send(new CheckUrlRequest(app, "http://bank.example/")));
		StubServers.cloud.disabled.clear();
		// Still -1 after the server's list is cleared: after the 501 the client refuses the
		// command itself.
		assertEquals(-1, send(new CheckUrlRequest(app, "http://bank.example/")));
		// Another command still gets 200, so only checkurl was turned off.
		assertEquals(200, send(new CheckUpdateApkRequest(app, 35, "1080x1920")));
		StubServers.cloud.closed = true;
		assertEquals(-1, send(new CheckUpdateApkRequest(app, 35, "1080x1920")));
		// After a 500, BaseRequest reports the whole server unavailable.
		assertFalse(BaseRequest.isAvailable());
	}
}
