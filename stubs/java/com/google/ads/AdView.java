// Stand-in for the legacy Google ads SDK: a banner view that never gets an ad.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	private final NoFillLoader loader = new NoFillLoader();

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void setAdListener(AdListener listener) {
		loader.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loader.load();
	}

	/**
	 * Destroys the view: a pending load is dropped and the listener is not called again.
	 */
	public void a() {
		loader.destroy();
	}
}
