/*
 * Runnable that refreshes the tool bar's menu popup, so the refresh can be queued instead of run
 * inline.
 */
package com.pelvolor.browsercommon.ui;

final class ToolBarRefreshRunnable implements Runnable {
    final ToolBar toolBar;
    /**
     * Constructor
     */
    ToolBarRefreshRunnable(ToolBar bar) {
        toolBar = bar;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        toolBar.menuPopup.refresh();
    }	
}
