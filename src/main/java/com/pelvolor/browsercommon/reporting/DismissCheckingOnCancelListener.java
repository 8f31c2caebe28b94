/*
 * Clears checking when the already-downloading notice is cancelled, for example by the back key,
 * so the update check can run again.
 */
package com.pelvolor.browsercommon.reporting;

import android.content.DialogInterface;

final class DismissCheckingOnCancelListener implements DialogInterface.OnCancelListener {
    final ApkUpdater owner;
    DismissCheckingOnCancelListener(final ApkUpdater owner) { this.owner = owner; }

    @Override
    public final void onCancel(DialogInterface dialog) {
        owner.checking = false;
    }
}
