/*
 * Shows the general settings screen for text size, zoom density and user agent. onCreate loads the
 * XML, registers itself for clicks and changes on those three keys, and shows the label of each
 * stored value as the summary. A click is only tracked, while a change rewrites the summary from
 * the new value and marks the settings for sync.
 */
package com.pelvolor.browsercommon.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.ui.BasePreferenceActivity;

/**
 * 常规设置
 * 
 */
public class CommonPreferenceActivity extends BasePreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener{
	
	@Override
	protected void onCreate(Bundle paramBundle) {
		// Assigned before super.onCreate, so the field already holds this screen's resource while
		// the base onCreate runs.
		preferenceXmlRes = R.xml.common_setting_preferences;
		
		super.onCreate(paramBundle);
		
		SharedPreferences prefs = getPreferenceScreen().getSharedPreferences();
		
		Preference textSizePref = findPreference("text_size");
		textSizePref.setOnPreferenceChangeListener(this);
		textSizePref.setOnPreferenceClickListener(this);
		textSizePref.setSummary(getTextSizeLabel(prefs.getString("text_size", null)));
		
		Preference zoomDensityPref = findPreference("zoom_density");
		zoomDensityPref.setOnPreferenceChangeListener(this);
		zoomDensityPref.setOnPreferenceClickListener(this);
		zoomDensityPref.setSummary(getZoomLabel(prefs.getString("zoom_density",null)));
		
		Preference userAgentPref = findPreference("user_agent");
		userAgentPref.setOnPreferenceChangeListener(this);
		userAgentPref.setOnPreferenceClickListener(this);
		// User agent falls back to "0" when nothing is stored, while the other two pass null to
		// their label lookups.
		userAgentPref.setSummary(getUserAgentLabel(prefs.getString("user_agent","0")));
	}

	/**
	 * Returning false lets each preference's own click handling run after the event is tracked.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		
		if (preference.getKey().equals("text_size")) {
			Logger.trackEvent(this, "Settings", "font-size");
		} else if (preference.getKey().equals("zoom_density")) {
			Logger.trackEvent(this, "Settings", "zoom");
		} else if (preference.getKey().equals("user_agent")) {
			Logger.trackEvent(this, "Settings", "ua");
		}
		
		return false;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue is cast to String for all three keys; returning true lets the preference save
        // it, while other keys return false and are neither saved nor synced.
        boolean handled = true;
        
		if (preference.getKey().equals("text_size")) {
			preference.setSummary(getTextSizeLabel((String)newValue));
        } else if (preference.getKey().equals("zoom_density")) {
        	preference.setSummary(getZoomLabel((String)newValue));
        } else if (preference.getKey().equals("user_agent")) {
        	preference.setSummary(getUserAgentLabel((String)newValue));
        }else {
			handled = false;
		}

		if (handled) {
			BrowserSettings.getInstance().markSyncNeeded();
		}

		return handled;
	}

}
