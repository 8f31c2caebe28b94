/*
 * Handles OK on the already-downloading notice: it clears checking so later checks can run, then
 * opens the activity's download list.
 */
package com.pelvolor.browsercommon.reporting;

import android.content.DialogInterface;

final class ConfirmDownloadListener implements DialogInterface.OnClickListener {
    final ApkUpdater owner;
    ConfirmDownloadListener(final ApkUpdater owner) { this.owner = owner; }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.checking = false;
        
        // open download dialog
        owner.activity.openDownloads();
    }
}
