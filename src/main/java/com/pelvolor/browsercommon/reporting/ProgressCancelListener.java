/*
 * Runs when the manual-check spinner is cancelled, by the user or by hideProgress. It drops the
 * pending delayed check, clears checking and cancels any sent update request.
 */
package com.pelvolor.browsercommon.reporting;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final ApkUpdater owner;

    ProgressCancelListener(final ApkUpdater owner) { this.owner = owner; }

    @Override
    public final void onCancel(DialogInterface dialog) {
        owner.handler.removeCallbacks(owner.checkRunnable);
        owner.checking = false;
        if (owner.updateRequest != null) {
            owner.updateRequest.cancel();
        }
    }
}
