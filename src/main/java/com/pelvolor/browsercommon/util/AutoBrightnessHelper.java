package com.pelvolor.browsercommon.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Sets a window's brightness and switches the system's automatic brightness
 * (Settings.System.SCREEN_BRIGHTNESS_MODE). The one shared instance carries a flag that records
 * that this app switched automatic brightness off, so it is switched back on only then.
 */
public final class AutoBrightnessHelper {
	private static AutoBrightnessHelper instance;
	private boolean autoBrightnessDisabled;

	public static AutoBrightnessHelper getInstance() {
		if (instance == null) {
			instance = new AutoBrightnessHelper();
		}
		return instance;
	}

	/** brightness runs 0 to 255; -255 gives -1, which hands the window back to the system brightness. */
	public static void setBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.screenBrightness = brightness / 255.0F;
		activity.getWindow().setAttributes(params);
	}

	public static boolean isAutoBrightnessEnabled(ContentResolver resolver) {
		return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	}

	public static void disableAutoBrightness(ContentResolver resolver) {
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	public static void restoreAutoBrightness(ContentResolver resolver) {
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	public final boolean wasAutoBrightnessDisabled() {
		return autoBrightnessDisabled;
	}

	public final void setAutoBrightnessDisabled(boolean disabled) {
		autoBrightnessDisabled = disabled;
	}

	// Other names the callers use for the methods above.

	public static boolean isAutoBrightness(ContentResolver resolver) { return isAutoBrightnessEnabled(resolver); }

	public static void stopAutoBrightness(ContentResolver resolver) { disableAutoBrightness(resolver); }

	public static void startAutoBrightness(ContentResolver resolver) { restoreAutoBrightness(resolver); }

	public static void restore(ContentResolver resolver) { restoreAutoBrightness(resolver); }

	public final boolean isAutoBrightnessSaved() { return wasAutoBrightnessDisabled(); }

	public final void setAutoBrightnessSaved(boolean disabled) { setAutoBrightnessDisabled(disabled); }

	public final boolean isAutoModeChanged() { return wasAutoBrightnessDisabled(); }

	public final void setAutoModeChanged(boolean disabled) { setAutoBrightnessDisabled(disabled); }

	public final boolean isModified() { return wasAutoBrightnessDisabled(); }

	public final void setModified(boolean disabled) { setAutoBrightnessDisabled(disabled); }
}
