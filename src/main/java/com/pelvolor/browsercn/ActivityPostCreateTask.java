/*
 * Runs an extension check on the shared tool kit manager when posted as a task after activity
 * creation.
 */
package com.pelvolor.browsercn;

import com.pelvolor.browsercommon.provider.ToolKitManager;

final class ActivityPostCreateTask implements Runnable {

	final CNBrowserActivity activity;
	
	ActivityPostCreateTask(CNBrowserActivity owner) {
		activity = owner;
	}
	
	@Override
	public final void run() {		
		// 检查本地安装的扩展
		ToolKitManager.getExistingInstance().checkExtensions();			
	}
}
