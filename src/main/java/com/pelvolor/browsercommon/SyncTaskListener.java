/*
 * Callback interface with a single onTaskDone notification, for use when a sync task finishes.
 */
package com.pelvolor.browsercommon;

public abstract interface SyncTaskListener {
	public abstract void onTaskDone();
}
