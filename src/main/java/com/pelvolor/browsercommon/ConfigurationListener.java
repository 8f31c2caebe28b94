/*
 * Callback contract for device configuration changes; TabView stores one through setTabListener.
 */
package com.pelvolor.browsercommon;

import android.content.res.Configuration;

public abstract interface ConfigurationListener {
	public abstract void onConfigurationChanged(Configuration paramConfiguration);
}
