/*
 * Chooses the follow-up after an update reply, running on the handler. The manual path posts the
 * dialog that also hides the spinner, or hides the spinner and posts the no-update toast. The
 * silent path posts the plain update dialog, or simply clears checking.
 */
package com.pelvolor.browsercommon.reporting;

import com.pelvolor.browsercommon.settings.BrowserSettings;

final class ShowUpdateResultRunnable implements Runnable {
    final UpdateResponseListener responseListener;
    ShowUpdateResultRunnable(UpdateResponseListener l) { responseListener = l; }

    @Override
    public final void run() {
        // show update result
        ApkUpdater owner = responseListener.owner;
        if (owner.checkingManually) {
            if (owner.hasUpdate) {
                owner.handler.post(new DismissProgressShowDialogRunnable(owner));
            } else {
                ApkUpdater.hideProgress();
                owner.handler.post(new NoUpdateToastRunnable(owner));
            }
        } else {
            if (owner.hasUpdate) {
                BrowserSettings.getInstance().isDebugBuild();
                owner.handler.post(new ShowUpdateDialogRunnable(owner));
            } else {
                // With no update and no dialog to show, checking is cleared here so later silent
                // checks can run.
                owner.checking = false;
            }
        }
    }
}
