/*
 * Confirmation handler for resetting settings: it restores the defaults, flags them for syncing,
 * refreshes the activity's window flags and logs a "reset" event.
 */
package com.pelvolor.browsercommon.settings;

import android.content.DialogInterface;

import com.pelvolor.browsercommon.util.Logger;

final class ResetClickListener implements DialogInterface.OnClickListener
{
  final com.pelvolor.browsercommon.settings.SettingsActivity activity;

  ResetClickListener(SettingsActivity settingsActivity)
  {
    activity = settingsActivity;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    BrowserSettings.getInstance().resetToDefaults();
    // The reset settings must be marked as needing a sync, otherwise the new defaults are not
    // pushed out to users of the settings.
    BrowserSettings.getInstance().markSyncNeeded();
    this.activity.updateWindowFlags();
    Logger.logEvent(this.activity, "Settings", "reset");
  }
}
