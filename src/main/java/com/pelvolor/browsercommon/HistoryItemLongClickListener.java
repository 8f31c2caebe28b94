package com.pelvolor.browsercommon;

import android.view.View;
import android.widget.AdapterView;

/**
 * Closes a menu still open and lets the list go on to its context menu, which
 * HistoryActivity.onCreateContextMenu turns into the row's menu.
 */
final class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final HistoryActivity activity;

    HistoryItemLongClickListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        activity.dismissContextMenu();
        return false;
    }
}
