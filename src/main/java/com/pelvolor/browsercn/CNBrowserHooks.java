/*
 * Forwards startup, tracked events with their id and parameter, and shutdown to the vendor SDK,
 * acting as the logging hooks installed by the application.
 */
package com.pelvolor.browsercn;

import android.content.Context;

import com.vendor.sdk.CNBootstrap;
import com.pelvolor.browsercommon.util.AppHooks;

public final class CNBrowserHooks implements AppHooks {

	@Override
	public final void onStartup(Context context) {
		CNBootstrap.start(context);
	}
	
	
	@Override
	public final void onEvent(Context context, String eventId, String param) {
		CNBootstrap.track(context, eventId, param);
	}
	

	@Override
	public final void onShutdown(Context context) {
		CNBootstrap.stop(context);
	}
}
