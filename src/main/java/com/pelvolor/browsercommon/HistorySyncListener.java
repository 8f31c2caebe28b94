package com.pelvolor.browsercommon;

/**
 * After a cloud sync the bookmark stars of the history rows may have changed.
 */
final class HistorySyncListener implements SyncTaskListener {
    final HistoryActivity activity;

    HistorySyncListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskDone() {
        activity.historyAdapter.refresh();
    }
}
