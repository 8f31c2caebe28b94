// Stand-in for the legacy Google ads SDK: a full-screen ad that never gets an ad.
package com.google.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {

	private final NoFillLoader loader = new NoFillLoader();

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		loader.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loader.load();
	}

	/**
	 * Nothing is ever loaded, so there is nothing to show.
	 */
	public void show() {
	}

	public void destroy() {
		loader.destroy();
	}
}
