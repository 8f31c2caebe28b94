/*
 * Runs one second after Dashboard.onResume. When QuickAccessManager flags a pending sync, it syncs
 * history into quick access and skips the adapter reload; otherwise it just reloads the shared
 * QuickAccessAdapter.
 */
package com.pelvolor.browsercn.home;

import com.pelvolor.browsercommon.bookmark.QuickAccessManager;
import com.pelvolor.browsercommon.ui.QuickAccessAdapter;

final class ResumeTask implements Runnable {
    ResumeTask(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    public final void run() {
        if (QuickAccessManager.syncPending) {
            QuickAccessManager.syncHistoryToQuickAccess(dashboard.activity);
            return;
        } else {
            QuickAccessAdapter.getInstance().load();
            return;
        }
    }

    final Dashboard dashboard;
}
