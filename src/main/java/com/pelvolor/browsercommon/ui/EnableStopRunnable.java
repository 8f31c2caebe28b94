/*
 * When run, re-enables the toolbar's window button, and does nothing if that button has not been
 * created.
 */
package com.pelvolor.browsercommon.ui;

final class EnableStopRunnable implements Runnable {
    final ToolBar toolBar;

    EnableStopRunnable(ToolBar toolBar) {
        this.toolBar = toolBar;
    }

    public final void run() {
        if (toolBar.windowButton != null) {
            toolBar.windowButton.setEnabled(true);
        }
    }
}
