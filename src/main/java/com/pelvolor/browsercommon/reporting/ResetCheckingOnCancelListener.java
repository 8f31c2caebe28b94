/*
 * Clears checking when a found-update dialog is cancelled without choosing Yes or No, so a later
 * check is not blocked.
 */
package com.pelvolor.browsercommon.reporting;

import android.content.DialogInterface;

final class ResetCheckingOnCancelListener implements
DialogInterface.OnCancelListener {
    final ApkUpdater owner;
    ResetCheckingOnCancelListener(final ApkUpdater owner) { this.owner = owner; }

    @Override
    public final void onCancel(DialogInterface dialog) {
        owner.checking = false;
    }
}
