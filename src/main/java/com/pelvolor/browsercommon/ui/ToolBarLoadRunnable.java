/*
 * Runnable that shows the menu popup anchored to the tool bar's menu button, so opening the popup
 * can be queued as a task.
 */
package com.pelvolor.browsercommon.ui;

final class ToolBarLoadRunnable implements Runnable {
    final ToolBar toolBar;
    /**
     * Constructor
     */
    ToolBarLoadRunnable(ToolBar bar) {
        toolBar = bar;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        toolBar.menuPopup.show(toolBar.menuButton);
    }
}
