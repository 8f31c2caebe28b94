/*
 * Posted by CheckUpdateTask when the update URL is already downloading, and shows a notice on the
 * main thread. It has no No button: OK opens the download list and cancelling dismisses the
 * notice, and both paths reset checking.
 */
package com.pelvolor.browsercommon.reporting;

import android.app.AlertDialog;

import com.pelvolor.browsercn.R;

final class ShowDownloadingDialogRunnable implements Runnable {
    final ApkUpdater owner;
    ShowDownloadingDialogRunnable(ApkUpdater owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // already in downloading
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
        builder.setIcon(android.R.drawable.ic_dialog_info)
            .setMessage(R.string.already_in_downloading)
            .setPositiveButton(android.R.string.yes, 
                new ConfirmDownloadListener(owner))
            .setOnCancelListener(new DismissCheckingOnCancelListener(owner))
            .create().show();
    }
}
