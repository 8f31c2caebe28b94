package com.pelvolor.browsercommon;

/**
 * Wraps access$400 so it can be posted and run later.
 */
final class ActivityRestoreTask implements Runnable {

    final BrowserActivity activity;

    ActivityRestoreTask(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BrowserActivity.access$400(activity);
    }
}
