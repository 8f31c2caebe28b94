/*
 * Security settings tab that attaches listeners to its preferences and uses private mode as a
 * master switch over five dependent entries. onCreate registers the listeners and collects the
 * dependents. onPreferenceChange applies private mode through BrowserSettings, accepts only known
 * keys and flags a sync for each accepted change. onCreate can run again on a tab that has already
 * started, through SettingsActivity.updateWindowFlags.
 */
package com.pelvolor.browsercommon.settings;

import android.os.Bundle;
import android.preference.Preference;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.util.CursorUtils;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.ui.BasePreferenceActivity;

import java.util.ArrayList;
import java.util.List;

public class SecurityPreferenceActivity extends BasePreferenceActivity implements Preference.OnPreferenceChangeListener,Preference.OnPreferenceClickListener
{
   //依赖隐私模式开关的设置项
   private List dependentPreferences = new ArrayList();

   protected void onCreate(Bundle savedInstanceState)
   {
      // Assigned before super.onCreate and before any findPreference lookup, since every key
      // looked up below must exist in that XML or the call on the null result fails.
      this.preferenceXmlRes = R.xml.security_setting_preferences;
      super.onCreate(savedInstanceState);
      this.findPreference("private_mode").setOnPreferenceChangeListener(this);
      this.findPreference("intercept_harm_website").setOnPreferenceChangeListener(this);
      this.findPreference("js_open_window_blocked").setOnPreferenceChangeListener(this);
      this.findPreference("enable_appcache").setOnPreferenceChangeListener(this);
      this.findPreference("record_history").setOnPreferenceChangeListener(this);
      this.findPreference("save_password").setOnPreferenceChangeListener(this);
      this.findPreference("save_form_data").setOnPreferenceChangeListener(this);
      this.findPreference("enable_geolocation").setOnPreferenceChangeListener(this);
      Preference risk_prompt = this.findPreference("risk_prompt");
      // risk_prompt gets both listeners: a click is only logged, and a change goes through
      // onPreferenceChange like the other keys.
      risk_prompt.setOnPreferenceClickListener(this);
      risk_prompt.setOnPreferenceChangeListener(this);

      // Cleared before refilling because a repeated onCreate would otherwise add the same five
      // preferences again.
      CursorUtils.clearList(this.dependentPreferences);
      this.dependentPreferences.add(this.findPreference("enable_appcache"));
      this.dependentPreferences.add(this.findPreference("record_history"));
      this.dependentPreferences.add(this.findPreference("save_password"));
      this.dependentPreferences.add(this.findPreference("save_form_data"));
      this.dependentPreferences.add(this.findPreference("enable_geolocation"));
      if (BrowserSettings.getInstance().isPrivateMode())
    	  this.updatePreferenceGroup(true, this.findPreference("private_mode"), this.dependentPreferences);
   }

   protected void onDestroy()
   {
      super.onDestroy();
      CursorUtils.clearList(this.dependentPreferences);
      this.dependentPreferences = null;
   }

   public boolean onPreferenceChange(Preference preference, Object newValue)
   {
      // Returning true lets the preference store the new value. private_mode and the listed keys
      // return true and mark a sync, so turning off record_history is saved and flagged, while any
      // other key is rejected and nothing is flagged.
      boolean updatePreference = true;
      if (preference.getKey().equals("private_mode"))
      {
         // The cast expects a Boolean, so private_mode must be a two-state preference; the same
         // value is applied to BrowserSettings first and then to the dependent group.
         Boolean privateModeEnabled = (Boolean) newValue;
         BrowserSettings.getInstance().applyPrivateMode(privateModeEnabled);
         this.updatePreferenceGroup(privateModeEnabled, preference, this.dependentPreferences);
      } else if (!(preference.getKey().equals("js_open_window_blocked") ||
              preference.getKey().equals("intercept_harm_website") ||
        	  preference.getKey().equals("enable_appcache") ||
        	  preference.getKey().equals("record_history") ||
        	  preference.getKey().equals("save_password") ||
        	  preference.getKey().equals("save_form_data") ||
        	  preference.getKey().equals("enable_geolocation") ||
        	  preference.getKey().equals("risk_prompt")))
      {
         updatePreference = false;
      }
      if (updatePreference)
    	  BrowserSettings.getInstance().markSyncNeeded();
      return updatePreference;
   }
   
   public boolean onPreferenceClick(Preference paramPreference){
		if(paramPreference.getKey().equals("risk_prompt"))
	        Logger.logEvent(this, "Settings", "secure-warning");
	   // Returning false leaves the click unhandled, so the preference's normal click behaviour
	   // still runs after the log.
	   return false;
   }
}
