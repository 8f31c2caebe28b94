/*
 * Tab-host counterpart of the other base activities. On creation it runs one-time app
 * initialisation, applies night-mode brightness, locks orientation and sets fullscreen flags for
 * landscape. It reapplies those flags on every configuration change. onResume and onPause switch
 * system auto-brightness off and back on through the shared AutoBrightnessHelper flag, and
 * lifecycle events go to Logger and PerfLogger.
 */
package com.pelvolor.browsercommon.ui;

import android.app.TabActivity;
import android.content.ContentResolver;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.util.AutoBrightnessHelper;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.util.PerfLogger;
import com.pelvolor.browsercommon.settings.BrowserSettings;

/**
 * 选项卡Activity基类
 * 
 * 功能：实现了设置方向、设置亮度及日志关联
 * 
 */
public class BaseTabActivity extends TabActivity
{
	protected int requestedOrientation = -1;
	protected String tag;

	/**
	 * Landscape (orientation 2) adds FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS (512); any other
	 * orientation clears FLAG_FULLSCREEN (1024) and the 512 bit.
	 */
	private void updateWindowFlags()
	{
		if (2 == getResources().getConfiguration().orientation)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setFlags(512, 512);
		}
		else
		{
			getWindow().clearFlags(1024);
			getWindow().setFlags(0, 512);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		updateWindowFlags();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		this.tag = getClass().getSimpleName();
		PerfLogger.start(getClass().getSimpleName() + " start time");
		// One-time app initialisation runs before BrowserSettings is read below.
		if(!BrowserApp.initialized)
		{
			BrowserApp app = (BrowserApp)getApplicationContext();
			app.initOnce();
		}

		// Night mode uses the stored brightness level; otherwise -255 is handed to
		// AutoBrightnessHelper.
		int brightness;
		if(BrowserSettings.getInstance().isNightMode())
			brightness = BrowserSettings.getInstance().getBrightness();
		else
			brightness = -255;

		AutoBrightnessHelper.getInstance();
		AutoBrightnessHelper.setBrightness(this, brightness);
		Logger.debug(this.tag, "setBrightness:" + brightness);

		super.onCreate(savedInstanceState);
		setRequestedOrientation(BrowserSettings.getInstance().getLockScreenMode());
		// Flags are set here for the starting orientation, because onConfigurationChanged only
		// handles later changes.
		updateWindowFlags();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		AutoBrightnessHelper helper = AutoBrightnessHelper.getInstance();
		ContentResolver resolver = getContentResolver();
		// Restores auto-brightness only when the shared flag shows this app disabled it, then
		// clears the flag.
		if(helper.wasAutoBrightnessDisabled())
		{
			AutoBrightnessHelper.restoreAutoBrightness(resolver);
			helper.setAutoBrightnessDisabled(false);
		}
		Logger.onActivityPaused(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		AutoBrightnessHelper helper = AutoBrightnessHelper.getInstance();
		ContentResolver resolver = getContentResolver();
		// Switches auto-brightness off only in night mode and only while it is on, so onPause
		// never enables a setting the user had off.
		if(BrowserSettings.getInstance().isNightMode() && AutoBrightnessHelper.isAutoBrightnessEnabled(resolver))
		{
			helper.setAutoBrightnessDisabled(true);
			AutoBrightnessHelper.disableAutoBrightness(resolver);
		}
		Logger.onActivityResumed(this);
		PerfLogger.end(getClass().getSimpleName() + " end time");
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation)
	{
		// The -1 start value (unspecified) means a first request of -1 is skipped; any repeated
		// value is neither reapplied nor logged.
		if (requestedOrientation != this.requestedOrientation)
		{
			this.requestedOrientation = requestedOrientation;
			super.setRequestedOrientation(requestedOrientation);
			Logger.debug(BaseTabActivity.this.tag,
					"setRequestedOrientation:" + requestedOrientation);
		}
	}
}
