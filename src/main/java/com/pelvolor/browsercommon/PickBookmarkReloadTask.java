/*
 * Runnable that logs under the activity's tag and reloads the shared QuickAccessAdapter, if one
 * exists, after a bookmark has been picked.
 */
package com.pelvolor.browsercommon;

import com.pelvolor.browsercommon.ui.QuickAccessAdapter;
import com.pelvolor.browsercommon.util.Logger;

/**
 * Reload Quick Access after a bookmark was picked
 */
final class PickBookmarkReloadTask implements Runnable {

    final BrowserActivity activity;

    PickBookmarkReloadTask(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Logger.log(activity.tag, "PICK_BOOKMARK  reload...");
        QuickAccessAdapter qaa = QuickAccessAdapter.getInstance();
        // If no adapter instance exists yet, there is nothing to reload.
        if(qaa != null) {
            qaa.load();
        }
    }
}
