/*
 * Refreshes quick-access data; TabControl posts this task to the UI thread after resetting its
 * only remaining tab.
 */
package com.pelvolor.browsercommon;

import com.pelvolor.browsercommon.bookmark.QuickAccessManager;
import com.pelvolor.browsercommon.ui.QuickAccessAdapter;

/**
 * 刷新快速访问数据
 */
final class TabCleanupTask implements Runnable {
	TabCleanupTask(TabControl tabControl) {
		this.tabControl = tabControl;
	}

	final TabControl tabControl;//所属的TabControl

	@Override
	public final void run() {
		// A pending sync copies history into quick access through the activity. Otherwise only the
		// adapter's data is reloaded.
		if (QuickAccessManager.syncPending) {			
			QuickAccessManager.syncHistoryToQuickAccess(tabControl.activity);			
		} else {			
			QuickAccessAdapter.getInstance().load();
		}
	}
}
