/*
 * A manage-space step whose run() clears icons through the shared BrowserSettings instance; the
 * activity is only stored.
 */
package com.pelvolor.browsercommon;

import com.pelvolor.browsercommon.settings.BrowserSettings;

final class ClearQuotaAction implements SpaceAction {
    final ManageSpaceActivity activity;

    ClearQuotaAction(ManageSpaceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run(){
        BrowserSettings.getInstance().clearIcons();
    }
}
