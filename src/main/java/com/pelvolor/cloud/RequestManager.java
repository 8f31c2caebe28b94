/*
 * Holds the listener, target URL and the current request/response pair for one BaseRequest, and
 * starts a RequestThread to do the network work. execute stores the pair in fields the thread
 * reads, so they are set before the thread starts. cancel clears the listener and sets the
 * volatile flag that the thread checks between steps.
 */
package com.pelvolor.cloud;

import android.content.Context;

import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

final class RequestManager {
	static final boolean debug = ServerConfig.debugMode;

	/**
	 * Volatile because the request thread reads it while the caller's thread may set it through
	 * cancel. RequestThread also sets it when it finishes, so a later execute on the same manager
	 * returns early without notifying.
	 */
	protected volatile boolean cancelled = false;
	private RequestListener listener;

	BaseResponse response;
	BaseRequest request;
	Context context;
	String url;

	public RequestManager(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	// Builds a client with fixed connect, socket and pool timeouts.
	static DefaultHttpClient createHttpClient() {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		HttpProtocolParams.setContentCharset(params, ServerConfig.charset);
		ConnManagerParams.setTimeout(params, 10000L);
		return new DefaultHttpClient(params);
	}

	final void notifyFailure() {
		// Reads the listener once into a local, so a concurrent cancel that nulls the field cannot
		// slip in between the check and the call.
		RequestListener l = listener;
		if (l != null)
			l.onFailure();
	}

	final void notifySuccess(BaseRequest request) {
		RequestListener l = listener;
		if (l != null)
			l.onSuccess(request);
	}

	final void execute(BaseRequest request, BaseResponse response) {
		this.request = request;
		this.response = response;
		new RequestThread(this).start();
	}

	final void setListener(RequestListener l) {
		listener = l;
	}

	final void cancel() {
		this.listener = null;
		this.cancelled = true;
	}

}
