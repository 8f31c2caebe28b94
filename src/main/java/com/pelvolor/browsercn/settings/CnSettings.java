/*
 * Keeps one settings instance tied to one Context: getInstance replaces it when asked with a
 * different context, and initialize turns on interceptHarmWebsite.
 */
package com.pelvolor.browsercn.settings;

import android.content.Context;

import com.pelvolor.browsercommon.settings.BrowserSettings;

public final class CnSettings extends BrowserSettings {
	
	private CnSettings(){
		
	}
	
	public static BrowserSettings getInstance(Context context) {
        // A different context drops the stored instance, so callers passing different contexts get
        // a fresh CnSettings each time.
        if (instance != null && !appContext.equals(context)) {
            instance = null;
            appContext = null;
        }
        if (instance == null) {
            appContext = context;
            instance = new CnSettings();
        }

        return instance;
    }
	
	/**
	 * Only creates or reuses the instance through getInstance.
	 */
	public static void init(Context context) {
		getInstance(context);
	}

	@Override
	protected final void initialize() {
        interceptHarmWebsite = true;
    }

}
