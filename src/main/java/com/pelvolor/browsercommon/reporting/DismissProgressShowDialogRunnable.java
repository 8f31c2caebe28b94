/*
 * Used on the manual path when an update exists. It hides the spinner, then shows the found-update
 * dialog built from the fields that UpdateResponseListener stored. Yes starts CheckUpdateTask,
 * while No and cancel clear checking.
 */
package com.pelvolor.browsercommon.reporting;

import android.app.AlertDialog;

import com.pelvolor.browsercn.R;

import java.math.BigDecimal;

final class DismissProgressShowDialogRunnable implements Runnable {
    final ApkUpdater owner;
    DismissProgressShowDialogRunnable(ApkUpdater owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ApkUpdater.hideProgress();
        
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
        
        String newVersion = owner.activity.getResources().getString(R.string.update_new_version_label);
        String updateInfo = owner.activity.getResources().getString(R.string.update_info_label);
        String size = owner.activity.getResources().getString(R.string.update_size_label);

        double MB = 1024*1024f;
        // Converts bytes to megabytes, rounded half-up to two places: 3500000 bytes gives
        // 3.3378... and is shown as 3.34M.
        double MBsize =  new BigDecimal(owner.apkSize / MB).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        // The message lists the version name, size and server update notes, each after its label
        // string from resources.
        String msg = newVersion+owner.newVersionName+"\n"+size+MBsize+"M\n"+updateInfo+"\n"+owner.updateInfo;
        builder.setIcon(android.R.drawable.ic_menu_help)
            .setTitle(R.string.found_update_dlg_title)
            .setMessage(msg)
            .setPositiveButton(android.R.string.yes, 
                new ConfirmUpdateListener(owner))
            .setNegativeButton(android.R.string.no, 
                new CancelUpdateListener(owner))
            .setOnCancelListener(new ResetCheckingOnCancelListener(owner))
            .create().show();
    }
}
