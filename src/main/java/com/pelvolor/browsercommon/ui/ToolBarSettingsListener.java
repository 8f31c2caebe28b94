/*
 * Forwards setting changes to the toolbar and activity. Any generic setting change reapplies the
 * orientation mode, while the low-carbon, privacy, night and full-screen callbacks each pass their
 * new flag on.
 */
package com.pelvolor.browsercommon.ui;

import com.pelvolor.browsercommon.settings.SettingsListener;

final class ToolBarSettingsListener extends SettingsListener {
	final ToolBar toolBar;

	ToolBarSettingsListener(ToolBar toolBar) {
		this.toolBar = toolBar;
	}

	/**
	 * The id of the changed setting is ignored, so orientation is recomputed on every change.
	 */
	@Override
	public final void onSettingValueChanged(int i) {
		ToolBar.setOrientation(toolBar, ToolBar.getOrientationMode());
	}

	@Override
	public final void onLowCarbonModeChanged(boolean isLowCarbonMode) {
		this.toolBar.setLowCarbonMode(isLowCarbonMode);
	}

	@Override
	public final void onPrivacyModeChanged(boolean isPrivacyMode) {
		this.toolBar.setPrivacyMode(isPrivacyMode);
	}

	@Override
	public final void onFullScreenModeChanged(boolean isFullScreenMode) {
		if (isFullScreenMode) {
			ToolBar.activity.setFullScreenMode(true);
		} else {
			ToolBar.activity.setFullScreenMode(false);
		}
	}

	@Override
	public final void onNightModeChanged(boolean isNightMode) {
		toolBar.setNightMode(isNightMode);
	}
}
