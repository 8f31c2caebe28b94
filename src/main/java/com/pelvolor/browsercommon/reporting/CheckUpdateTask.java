/*
 * Runs in the background after the user accepts an update. If apkUrl is already downloading, it
 * posts ShowDownloadingDialogRunnable to the handler; otherwise it clears checking and passes the
 * URL to the activity's download start.
 */
package com.pelvolor.browsercommon.reporting;

import android.os.AsyncTask;

final class CheckUpdateTask extends AsyncTask<Object, Object, Object> {

    @Override
    protected final Object doInBackground(Object... params) {
        ApkUpdater o = ApkUpdater.instance;
        if (o.downloader.isDownloading(o.apkUrl)) {
            o.handler.post(new ShowDownloadingDialogRunnable(o));
        } else {
            String url = o.apkUrl;
            o.checking = false;
            o.activity.onDownloadStartNoStream(url, null, null, null, -1L);
        }
        
        return null;
    }
}
