/*
 * Sends the update request when the one-second delay set by checkUpdateManually ends.
 */
package com.pelvolor.browsercommon.reporting;

final class UpdateInfoRunnable implements Runnable {
    final ApkUpdater owner;
    UpdateInfoRunnable(ApkUpdater owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        owner.requestUpdateInfo();
    }
}
