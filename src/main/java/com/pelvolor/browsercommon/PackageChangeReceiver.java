/*
 * Handles package broadcasts about other apps. It drops events that lack data or a context, events
 * for this app's own package, events the activity consumes through onIntentReceived, and the
 * removal step of an update. For the remaining events it looks up the package's requested
 * permissions. It runs the activity's current-web-view check only when the package requests at
 * least one permission. A fully removed package cannot be looked up, so such events end at the
 * NameNotFoundException.
 */
package com.pelvolor.browsercommon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

final class PackageChangeReceiver extends BroadcastReceiver {

    final BrowserActivity activity;

    PackageChangeReceiver(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        String action = intent.getAction();

        if (intent.getData() == null || ctx == null) {
            return;
        }

        // This app's own package name comes from the application object held in BrowserApp.app.
        String host = BrowserApp.app.getApplicationContext().getPackageName();
        // Package broadcasts carry a package: URI, so the scheme-specific part is the bare name;
        // for example, package:com.example.app gives com.example.app.
        String pkg = intent.getData().getSchemeSpecificPart();

        // Ignore events for our own package
        if (TextUtils.isEmpty(pkg) || (host != null && pkg.equals(host))) {
            return;
        }

        // The activity gets the broadcast first, and a true result stops all further handling
        // here.
        if(activity.onIntentReceived(ctx, intent)) {
            return;
        }

        // EXTRA_REPLACING marks a removal or addition that is part of an update, and it defaults
        // to false when absent.
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

        // Ignore the removal that is part of a package update
        if(Intent.ACTION_PACKAGE_REMOVED.equals(action) && replacing) {
            return;
        }

        if (BrowserActivity.specialPackages != null && BrowserActivity.specialPackages.contains(pkg)) {

            boolean install = (Intent.ACTION_PACKAGE_ADDED.equals(action));
            TabControl t = TabControl.getInstance();
            if (t != null) {
                TabView v = t.getCurrentTab();
                if (v != null && v.getProgress() == 1) {
                    WebView vv = (WebView) v.getToolbarView();
                    if (vv != null) {
                        if (install) {
                            if (Build.VERSION.SDK_INT >= 8) {
                                int sdkInt = Build.VERSION.SDK_INT;
                            }
                        } else {
                            if (Build.VERSION.SDK_INT >= 8) {
                                int sdkInt = Build.VERSION.SDK_INT;
                            }
                        }
                    }
                }
            }
        }

        PackageManager pm = ctx.getPackageManager();

        if (pm == null) {
            return;
        }

        PackageInfo info;

        try {
            // GET_PERMISSIONS is needed for requestedPermissions to be filled in; without it that
            // field is left null.
            info = pm.getPackageInfo(pkg, PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException ex) {
            return;
        }

        if (info == null) {
            return;
        }

        String[] permissions = info.requestedPermissions;

        // A package that requests no permissions does not trigger checkCurrentWebView.
        if (permissions == null || !(permissions.length != 0)) {
            return;
        }

        Intent.ACTION_PACKAGE_ADDED.equals(action);
        // Reached for any remaining action once the package is found and requests permissions.
        BrowserActivity.checkCurrentWebView();
    }
}
