/*
 * Rebinds the history list whenever the web icon database delivers an icon, so rows pick up new
 * favicons; the url and bitmap passed in are ignored.
 */
package com.pelvolor.browsercommon;

import android.graphics.Bitmap;
import android.webkit.WebIconDatabase;

final class IconDatabaseListener implements WebIconDatabase.IconListener {
    final HistoryActivity activity;

    IconDatabaseListener(HistoryActivity activity)
    {
        this.activity = activity;
    }

    IconDatabaseListener(HistoryActivity activity, byte unused)
    {
        this(activity);
    }

    @Override
    public final void onReceivedIcon(String url, Bitmap icon)
    {
        activity.expandableList.setAdapter(this.activity.historyAdapter);
    }
}
