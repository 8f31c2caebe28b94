package com.pelvolor.browsercommon.settings;

import android.view.View;

/**
 * The footer's right-hand button: asks before resetting every setting to its default.
 */
final class SettingsRightListener implements View.OnClickListener
{
	final SettingsActivity activity;

	SettingsRightListener(SettingsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		SettingsActivity.showResetDefaultDialog(activity);
	}
}
