/*
 * Wraps the activity's startPendingDownloads call in a Runnable so the call can be posted and run
 * later.
 */
package com.pelvolor.browsercommon;

/**
 * Start pending download...
 */
final class DeferredActivityTask implements Runnable {

    final BrowserActivity activity;

    DeferredActivityTask(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.startPendingDownloads();
    }
}
