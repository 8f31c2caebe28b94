/*
 * Calls onPageLoadStart on the tab held by its SecurityCheckCallback, which posts this runnable
 * with a 540 ms delay.
 */
package com.pelvolor.browsercommon;

final class DelayedCheckRunnable implements Runnable {
    final SecurityCheckCallback checkCallback;

    DelayedCheckRunnable(SecurityCheckCallback callback) {
        checkCallback = callback;
    }

    @Override
    public final void run() {
        checkCallback.tab.onPageLoadStart();
    }
}
