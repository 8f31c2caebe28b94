/*
 * Shows a given text as a long toast on the send screen, wrapped as a Runnable so it can be posted
 * to the UI thread.
 */
package com.pelvolor.browsercn.weibo;

import android.widget.Toast;

final class ShowToastRunnable implements Runnable {
    private final String text;
    final WeiboSendActivity activity;

    ShowToastRunnable(WeiboSendActivity weibosendactivity, String s) {
        activity = weibosendactivity;
        text = s;
    }

    public final void run() {
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }
}
