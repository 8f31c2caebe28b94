package com.pelvolor.browsercommon;

/**
 * Wraps createShortcut so it can be posted and run later.
 */
final class ActivityRestoreTask implements Runnable {

    final BrowserActivity activity;

    ActivityRestoreTask(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BrowserActivity.createShortcut(activity);
    }
}
