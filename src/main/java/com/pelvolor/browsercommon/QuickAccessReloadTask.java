/*
 * Runnable that logs under the activity's tag and reloads the shared QuickAccessAdapter, if an
 * instance exists, after a quick access entry is added or edited.
 */
package com.pelvolor.browsercommon;

import com.pelvolor.browsercommon.ui.QuickAccessAdapter;
import com.pelvolor.browsercommon.util.Logger;

/**
 * Reload Quick Access if add or edit quick access
 */
final class QuickAccessReloadTask implements Runnable {

    final BrowserActivity activity;

    QuickAccessReloadTask(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Logger.log(activity.tag, "add or edit quick access, reload...");
        QuickAccessAdapter qaa = QuickAccessAdapter.getInstance();
        // When getInstance returns null, the reload is skipped.
        if(qaa != null) {
            qaa.load();
        }
    }
}
