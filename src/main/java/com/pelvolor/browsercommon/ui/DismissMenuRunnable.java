/*
 * Runnable that closes the menu of the ToolBar it was built with when it runs.
 */
package com.pelvolor.browsercommon.ui;

/**
 * Closes the menu; posted by ToolBar.dismissMenuDelayed.
 */
final class DismissMenuRunnable implements Runnable {
    final ToolBar toolBar;

    DismissMenuRunnable(ToolBar bar) {
        toolBar = bar;
    }

    @Override
    public final void run() {
        toolBar.dismissMenu();
    }
}
