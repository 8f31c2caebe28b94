package com.pelvolor.browsercommon.settings;

/**
 * Told by BrowserSettings when a mode changes. Each method does nothing unless overridden.
 */
public abstract class SettingsListener {

	/**
	 * The lock-screen (orientation) mode changed.
	 */
	public void onSettingValueChanged(int lockScreenMode) {
	}

	public void onLowCarbonModeChanged(boolean isLowCarbonMode) {
	}

	public void onPrivacyModeChanged(boolean isPrivacyMode) {
	}

	public void onMobileModeChanged(boolean isMobileMode) {
	}

	public void onNightModeChanged(boolean isNightMode) {
	}

	public void onFullScreenModeChanged(boolean isFullScreenMode) {
	}
}
