/*
 * Background task that records a visit to the given path in BookmarkHistory, away from the UI
 * thread.
 */
package com.pelvolor.browsercommon;

import android.os.AsyncTask;

import com.pelvolor.browsercommon.bookmark.BookmarkHistory;

final class FileDeleteTask extends AsyncTask {

    final BrowserActivity activity;

    private final String path;

    FileDeleteTask(BrowserActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // "".endsWith(x) is true only when x is empty, so null, empty and whitespace-only paths
        // are skipped.
        if (path != null && !("".endsWith(path.trim()))) {
            BookmarkHistory.recordVisit(path);
        }
        return null;
    }
}
