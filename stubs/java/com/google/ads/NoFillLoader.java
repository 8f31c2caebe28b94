// Stand-in for the legacy Google ads SDK: loads that never fill and say so on the main thread.
package com.google.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFillLoader implements Runnable {

	private final Handler handler = new Handler(Looper.getMainLooper());

	AdListener listener;

	/**
	 * A new load replaces a pending one, so the listener hears once per load.
	 */
	void load() {
		handler.removeCallbacks(this);
		handler.post(this);
	}

	void destroy() {
		handler.removeCallbacks(this);
		listener = null;
	}

	@Override
	public void run() {
		if (listener != null) {
			listener.onFailedToReceiveAd();
		}
	}
}
