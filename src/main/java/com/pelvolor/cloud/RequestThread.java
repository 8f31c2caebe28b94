/*
 * Performs one POST of a built request on a background thread and reports the outcome to the
 * manager's listener. It sets headers from shared configuration, the WebView cookie store and the
 * request locale, sends the request proto as the body, records the status, stores the first
 * Set-Cookie value and hands the reply to the response's parse. The cancel flag is checked before
 * building, before connecting and before parsing, and a cancelled run returns without notifying.
 * Listener callbacks run on this thread, not on the caller's.
 */
package com.pelvolor.cloud;

import android.util.Log;
import android.webkit.CookieManager;

import com.pelvolor.cloud.exception.CommandDisabledException;
import com.pelvolor.cloud.exception.ServerDisabledException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

final class RequestThread extends Thread {
	final RequestManager manager;

	RequestThread(RequestManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		boolean throwable = false;
		DefaultHttpClient client = null;
		try {
			if (manager.cancelled) {
				return;
			}
			// Create http client and execute request.
			HttpPost httpPost = new HttpPost(manager.url);
			httpPost.setHeader("Content-Type", "application/json");
			httpPost.setHeader("User-Agent", ServerConfig.cookie);
			httpPost.setHeader("Cookie", CookieManager.getInstance()
					.getCookie(manager.url));
			// For example a locale of "en_us" is sent as "en-us".
			httpPost.setHeader("Accept-Language", manager.request.getLocale()
					.replace("_", "-"));
			String params = manager.request.getRequestProto().toString();

			StringEntity entity = new StringEntity(params, ServerConfig.charset);
			httpPost.setEntity(entity);
			if (manager.cancelled) {
				return;
			}
			client = RequestManager.createHttpClient();
			HttpResponse httpResponse = client.execute(httpPost);
			// Get response objects.
			manager.response.statusCode = httpResponse.getStatusLine().getStatusCode();
			// Only the first Set-Cookie header is stored; any further ones in the same reply are
			// ignored.
			Header[] cookies = httpResponse.getHeaders("Set-Cookie");
			if (cookies != null && cookies.length > 0) {
				CookieManager.getInstance().setCookie(manager.url,
						cookies[0].getValue());
			}
			if (manager.cancelled) {
				return;
			}

			manager.response.parse(httpResponse);
		} catch (ServerDisabledException ex) {
			throwable = true;
			ServerConfig.serverEnabled = false;
			if (RequestManager.debug)
				Log.e("RequestManager", ex.toString() + ex.getMessage());
		} catch (CommandDisabledException ex) {
			throwable = true;
			manager.request.disable();
			if (RequestManager.debug)
				Log.e("RequestManager", ex.toString() + ex.getMessage());
		} catch (Exception e) {
			throwable = true;
			if (RequestManager.debug)
				Log.e("RequestManager", e.toString() + e.getMessage());
		} finally {
			// Runs on every path, including the early returns after cancellation, so the
			// per-request client's connections are released.
			if (client != null)
				client.getConnectionManager().shutdown();
		}
		// Success needs both an HTTP 200 and no exception; a non-200 reply that parsed without
		// error still counts as failure.
		if (manager.response.statusCode == 200 && !throwable) {
			manager.notifySuccess(manager.request);
		}else{
			manager.notifyFailure();
		}
		manager.cancelled = true;
	}
}
