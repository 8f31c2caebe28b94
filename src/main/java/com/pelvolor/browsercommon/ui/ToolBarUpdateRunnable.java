/*
 * Runnable that calls toolBar.refresh, so a tool bar refresh can be posted as a deferred task.
 */
package com.pelvolor.browsercommon.ui;

final class ToolBarUpdateRunnable implements Runnable {
    final ToolBar toolBar;
    /**
     * Constructor
     */
    ToolBarUpdateRunnable(ToolBar bar) {
        toolBar = bar;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        toolBar.refresh();
    }
}
