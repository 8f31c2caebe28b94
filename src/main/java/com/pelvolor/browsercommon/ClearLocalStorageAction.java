package com.pelvolor.browsercommon;

import com.pelvolor.browsercommon.settings.BrowserSettings;

/**
 * A manage-space step that runs clearFormData on the shared BrowserSettings instance.
 */
final class ClearLocalStorageAction implements SpaceAction {
    final ManageSpaceActivity activity;

    ClearLocalStorageAction(ManageSpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        BrowserSettings.getInstance().clearFormData();
    }
}
