/*
 * On the manual path when no update exists, clears checking and shows a short no-update toast. It
 * is posted after the spinner is hidden.
 */
package com.pelvolor.browsercommon.reporting;

import android.widget.Toast;

import com.pelvolor.browsercn.R;

final class NoUpdateToastRunnable implements Runnable {
    final ApkUpdater owner;
    NoUpdateToastRunnable(ApkUpdater owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.checking = false;
        Toast.makeText(owner.activity, R.string.no_update_msg, Toast.LENGTH_SHORT).show();
    }
}
