/*
 * Background task that scans the installed packages and collects the names also found in
 * BrowserActivity.specialPackages. Afterwards it runs the current-web-view check on the UI thread.
 */
package com.pelvolor.browsercommon;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.HashSet;
import java.util.Set;

/**
 * Check installed packages
 */
final class InstalledPackagesTask extends AsyncTask {

    final BrowserActivity activity;

    InstalledPackagesTask(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        Set<String> set = new HashSet<String>();
        PackageManager pm = activity.getPackageManager();
        // With no package manager, the empty set is returned.
        if(pm == null) {
            return set;
        } else {
            // Flag 0 requests only basic package info, which is enough to read package names.
            for(PackageInfo pi : pm.getInstalledPackages(0)) {
                if(BrowserActivity.specialPackages.contains(pi.packageName)) {
                    set.add(pi.packageName);
                }
            }
        }
        return set;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the UI thread once doInBackground has finished.
        BrowserActivity.checkCurrentWebView();
    }
}
