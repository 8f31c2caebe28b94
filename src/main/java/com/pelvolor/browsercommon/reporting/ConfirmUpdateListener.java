/*
 * Handles Yes on an update dialog by running CheckUpdateTask in the background; checking stays set
 * until that task or a later dialog clears it.
 */
package com.pelvolor.browsercommon.reporting;

import android.content.DialogInterface;

final class ConfirmUpdateListener implements DialogInterface.OnClickListener {
    final ApkUpdater owner;
    ConfirmUpdateListener(final ApkUpdater owner) { this.owner = owner; }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        new CheckUpdateTask().execute();
    }
}
