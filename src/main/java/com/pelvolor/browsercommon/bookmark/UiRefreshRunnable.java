/*
 * Forces a quick-access adapter reload, then clears QuickAccessManager.syncStarted so that a later
 * history sync may start.
 */
package com.pelvolor.browsercommon.bookmark;

import com.pelvolor.browsercommon.ui.QuickAccessAdapter;

final class UiRefreshRunnable implements Runnable {
	
	@Override
	public final void run() {
        QuickAccessAdapter.needsReload = true;
        QuickAccessAdapter.getInstance().load();
        QuickAccessManager.syncStarted = false;
    }
}
