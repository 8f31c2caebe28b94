/*
 * Shows the advanced settings screen and reacts to changes made on it. onCreate loads the XML,
 * fills the text-encoding list and its summary, and registers itself as change listener on six
 * keys. enable_image and enable_flash are grouped as dependents of low_carbon_mode and are updated
 * through updatePreferenceGroup when that mode is on at startup or is toggled. Every accepted
 * change marks the settings for sync.
 */
package com.pelvolor.browsercommon.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.util.CursorUtils;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.ui.BasePreferenceActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 高级设置
 * 
 */
public class AdvancedPreferenceActivity extends BasePreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener{
	
	/**
	 * Holds the preferences that follow low_carbon_mode; rebuilt in onCreate, then cleared and set
	 * to null in onDestroy.
	 */
	private List dependentPreferences = new ArrayList();

	@Override
	protected void onCreate(Bundle paramBundle) {
		// Assigned before super.onCreate, so the field already holds this screen's resource while
		// the base onCreate runs.
		preferenceXmlRes = R.xml.advanced_setting_preferences;
		
		super.onCreate(paramBundle);
		
		SharedPreferences prefs = getPreferenceScreen().getSharedPreferences();
        BrowserListPreference encoding = (BrowserListPreference) findPreference("text_encode");
        encoding.setEntryValues(getEncodingNames());
        encoding.setOnPreferenceChangeListener(this);
        encoding.setOnPreferenceClickListener(this);
        // The summary shows the label for the stored encoding value, looked up with a null default
        // when nothing is stored.
        encoding.setSummary(getEncodingLabel(prefs.getString("text_encode", null)));
        
		findPreference("low_carbon_mode").setOnPreferenceChangeListener(this);
        findPreference("enable_image").setOnPreferenceChangeListener(this);
        findPreference("enable_flash").setOnPreferenceChangeListener(this);
        findPreference("autofit_page").setOnPreferenceChangeListener(this);
        findPreference("overview_mode").setOnPreferenceChangeListener(this);
        findPreference("text_encode").setOnPreferenceChangeListener(this);
		
        CursorUtils.clearList(this.dependentPreferences);
		this.dependentPreferences.add(findPreference("enable_image"));
		this.dependentPreferences.add(findPreference("enable_flash"));
		
		Preference preference = findPreference("low_carbon_mode");
		
		// Only the on state is applied at startup; when the mode is off, the dependents keep the
		// state the XML gave them.
		boolean lowCarbonMode = BrowserSettings.getInstance().isLowCarbonMode();
		if (lowCarbonMode) {
			updatePreferenceGroup(true, preference, dependentPreferences);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CursorUtils.clearList(dependentPreferences);
		dependentPreferences = null;
	}

	/**
	 * The click is only tracked; returning false lets the list preference open its dialog as
	 * usual.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		
		if (preference.getKey().equals("text_encode")) {
            Logger.trackEvent(this, "Settings", "encoding");
		}
		
		return false;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning true lets the preference store newValue; keys not listed return false, so the
        // change is rejected and no sync is marked.
        boolean handled = true;
        
		if (preference.getKey().equals("text_encode")) {
			preference.setSummary(getEncodingLabel((String)newValue));
        } else if (preference.getKey().equals("low_carbon_mode")) {
			// newValue is a Boolean for this key, and the same value drives both the global mode
			// and the dependents' state.
			Boolean bool = (Boolean) newValue;
			BrowserSettings.getInstance().applyLowCarbonMode(bool.booleanValue());
			updatePreferenceGroup(bool.booleanValue(), preference, dependentPreferences);
		} else if(preference.getKey().equals("enable_image")
				|| preference.getKey().equals("enable_flash")
				|| preference.getKey().equals("autofit_page")
				|| preference.getKey().equals("overview_mode")
				|| preference.getKey().equals("text_encode")){
				
		}else {
			handled = false;
		}

		// Keys in the empty branch need no extra work but still count as handled, so they are
		// saved and synced like the others.
		if (handled) {
			BrowserSettings.getInstance().markSyncNeeded();
		}

		return handled;
	}
	
}
