/*
 * Runnable that logs and then hides the tool bar's full-screen controls, so hiding can be queued
 * as a task instead of called inline.
 */
package com.pelvolor.browsercommon.ui;

import com.pelvolor.browsercommon.util.Logger;

final class ToolBarHideRunnable implements Runnable {
    final ToolBar toolBar;
    /**
     * Constructor
     */
    ToolBarHideRunnable(ToolBar bar) {
        toolBar = bar;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        Logger.debug("ToolBar", "hide tool bar");
        toolBar.hideFullScreenControls();
    }
}
