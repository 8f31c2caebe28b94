/*
 * Shows the server-error toast after a failed manual check. Calling showProgress then hideProgress
 * leaves any spinner dismissed, whether or not it was showing, by way of the cancel path.
 */
package com.pelvolor.browsercommon.reporting;

import android.widget.Toast;

import com.pelvolor.browsercn.R;

final class ShowErrorRunnable implements Runnable {
    final UpdateResponseListener listener;
    ShowErrorRunnable(UpdateResponseListener listener) { this.listener = listener; }

    
    @Override
    public final void run() {
        ApkUpdater owner = listener.owner;
        ApkUpdater.showProgress();
        ApkUpdater.hideProgress();
        Toast.makeText(owner.activity, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
    }
}
