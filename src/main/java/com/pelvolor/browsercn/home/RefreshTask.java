/*
 * Reloads the shared QuickAccessAdapter; the pin and unpin listeners post it to the dashboard's
 * handler after changing a slot's lock.
 */
package com.pelvolor.browsercn.home;

import com.pelvolor.browsercommon.ui.QuickAccessAdapter;

final class RefreshTask implements Runnable {
    RefreshTask(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    public final void run() {
        QuickAccessAdapter.getInstance().load();
    }

    final Dashboard dashboard;
}
