/*
 * Click handler for the settings back button: it finishes the owning SettingsActivity and then
 * logs a "back" event under "Settings".
 */
package com.pelvolor.browsercommon.settings;

import android.view.View;

import com.pelvolor.browsercommon.util.Logger;

/**
 * 后退按钮的Listener
 * 
 * 功能： 关闭设置页面，返回浏览界面
 *
 */
final class BackClickListener implements View.OnClickListener
{
	final SettingsActivity activity;

	BackClickListener(SettingsActivity paramSettingsActivity)
	{
		this.activity = paramSettingsActivity;
	}

	@Override
	public final void onClick(View paramView)
	{
		activity.finish();
		Logger.logEvent(this.activity, "Settings", "back");
	}
}
