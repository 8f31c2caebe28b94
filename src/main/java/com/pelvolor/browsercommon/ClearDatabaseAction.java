/*
 * A manage-space step whose run() clears cookies through the shared BrowserSettings instance; the
 * activity is only stored.
 */
package com.pelvolor.browsercommon;

import com.pelvolor.browsercommon.settings.BrowserSettings;

final class ClearDatabaseAction implements SpaceAction{
    final ManageSpaceActivity activity;

    ClearDatabaseAction(ManageSpaceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run(){
        BrowserSettings.getInstance().clearCookies();
    }
}
