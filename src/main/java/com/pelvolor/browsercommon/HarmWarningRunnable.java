/*
 * Calls onRefresh on the tab held by its SecurityCheckCallback, which posts this runnable when a
 * scan reports the "harm" level.
 */
package com.pelvolor.browsercommon;

final class HarmWarningRunnable implements Runnable {
    final SecurityCheckCallback checkCallback;

    HarmWarningRunnable(SecurityCheckCallback callback) {
        checkCallback = callback;
    }

    @Override
    public final void run() {
        checkCallback.tab.onRefresh();
    }
}
