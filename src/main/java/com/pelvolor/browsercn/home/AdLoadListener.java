package com.pelvolor.browsercn.home;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.pelvolor.browsercommon.util.Logger;

/**
 * The dashboard banner's ad listener: the banner sits in the dashboard whether an ad comes or not,
 * so its outcome is only logged.
 */
final class AdLoadListener implements AdListener {
	final Dashboard dashboard;

	AdLoadListener(Dashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public final void onReceiveAd(Ad ad) {
		Logger.debug("Dashboard", "onReceiveAd");
	}

	@Override
	public final void onFailedToReceiveAd() {
		Logger.debug("Dashboard", "onFailedToReceiveAd");
	}

	@Override
	public final void onPresentScreen() {
	}

	@Override
	public final void onDismissScreen() {
	}

	@Override
	public final void onLeaveApplication() {
	}
}
