package com.pelvolor.browsercommon.ui;

/**
 * Shows the window manager again, rebuilt, after ToolBar.toggleMenu closed it.
 */
final class WindowManagerRefreshRunnable implements Runnable {
    final ToolBar toolBar;

    WindowManagerRefreshRunnable(ToolBar bar) {
        toolBar = bar;
    }

    @Override
    public final void run() {
        ToolBar.showWindowManagerLater(toolBar);
    }
}
