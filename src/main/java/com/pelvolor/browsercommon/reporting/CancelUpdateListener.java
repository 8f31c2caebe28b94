/*
 * Handles the No button of the update dialogs by clearing checking on the owning ApkUpdater, so a
 * later check can start.
 */
package com.pelvolor.browsercommon.reporting;

import android.content.DialogInterface;

final class CancelUpdateListener implements DialogInterface.OnClickListener {
    final ApkUpdater owner;
    CancelUpdateListener(final ApkUpdater owner) { this.owner = owner; }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.checking = false;
    }
}
