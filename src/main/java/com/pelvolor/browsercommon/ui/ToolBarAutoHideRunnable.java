/*
 * Runnable that closes the tool bar menu through showMenu(false), so the close can be run as a
 * separate task.
 */
package com.pelvolor.browsercommon.ui;

final class ToolBarAutoHideRunnable implements Runnable {
    final ToolBar toolBar;
    /**
     * Constructor
     * 
     */
    ToolBarAutoHideRunnable(ToolBar bar) {
        toolBar = bar;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        toolBar.showMenu(false);
    }
}
