/*
 * Deletes downloaded APK files in the download directory that are no newer than the installed app.
 * It runs in the background after each update request is sent and reads apkDir, versionCode and
 * activity from the ApkUpdater singleton.
 */
package com.pelvolor.browsercommon.reporting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.pelvolor.browsercommon.util.Logger;

import java.io.File;

final class DeleteOldApkTask extends AsyncTask<Object, Object, Object> {
    @Override
    protected final Object doInBackground(Object... params) {
        ApkUpdater o = ApkUpdater.instance;
        try {
            File dir = new File(o.apkDir);
            // A missing or non-directory path, or an empty listing, ends the task with nothing
            // deleted.
            if (!dir.exists() || !dir.isDirectory()) return null;
            
            File[] files = dir.listFiles();
            if ((files == null) || (files.length == 0)) return null;
            
            PackageManager pm = o.activity.getPackageManager();
            int cur_ver = Integer.valueOf(o.versionCode);
            String pkg_name = o.activity.getPackageName();
            
            PackageInfo pkg_info;
            for (int i=0; i < files.length; i++) {
                // Only files whose names start with NSBrowser and end with .apk are examined.
                if (!files[i].getName().endsWith(".apk") ||
                        !files[i].getName().startsWith("NSBrowser")) continue;
                
                pkg_info = pm.getPackageArchiveInfo(o.apkDir+files[i].getName(), PackageManager.GET_ACTIVITIES);
                // A file is removed only when it parses as an archive of this same package with a
                // versionCode at or below the installed one. For an installed 120, archives at 118
                // or 120 are deleted and one at 121 is kept.
                if ((pkg_info != null) && 
                        pkg_info.applicationInfo.packageName.equals(pkg_name) &&
                        (pkg_info.versionCode <= cur_ver)) {
                    files[i].delete();
                }
            }
        } catch (Exception ex) {
            // Any failure, including a versionCode that does not parse as an int, is logged and
            // ends the scan.
            Logger.error("UpdateApk", "deleteOldApk", ex);
        }
        
        return null;
    }
}
