/*
 * Listens for connectivity broadcasts. For the connectivity-change action it reads the attached
 * NetworkInfo, runs the activity's current-web-view check, and passes that network's availability
 * to the activity.
 */
package com.pelvolor.browsercommon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Track network availability changes
 */
final class ConnectivityReceiver extends BroadcastReceiver {

    final BrowserActivity activity;

    ConnectivityReceiver(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // Expects the broadcast to carry the network-info extra; info is used below without a
            // null check.
            NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            String typeName = info.getTypeName();
            String subTypeName = info.getSubtypeName();

            typeName.toLowerCase();
            if (subTypeName != null) {
                subTypeName.toLowerCase();
            }
            BrowserActivity.checkCurrentWebView();
            // isAvailable describes the network named in this broadcast, which need not be the
            // active one.
            activity.setNetworkAvailable(info.isAvailable());

        }
    }
}
