package com.pelvolor.browsercommon.util;

import android.content.Context;

/**
 * Receivers of the app's analytics: Logger hands its events, and the start and end of each
 * visible activity, to the hooks installed with Logger.setHooks.
 */
public interface AppHooks {

	void onStartup(Context context);

	void onEvent(Context context, String eventId, String param);

	void onShutdown(Context context);
}
