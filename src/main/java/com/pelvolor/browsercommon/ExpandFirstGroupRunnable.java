package com.pelvolor.browsercommon;

import android.widget.ExpandableListView;

/**
 * Opens the first group of the history list once it is laid out.
 */
final class ExpandFirstGroupRunnable implements Runnable {
    final HistoryActivity activity;
    private final ExpandableListView list;

    ExpandFirstGroupRunnable(HistoryActivity activity, ExpandableListView list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void run() {
        list.expandGroup(0);
    }
}
