/*
 * Runs on the toolbar handler after a thumbnail's close button is tapped. It removes the tab at
 * the stored position, logs a close event and reloads the window thumbnails.
 */
package com.pelvolor.browsercommon.ui;

import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.util.Logger;

final class CloseTabRunnable implements Runnable {
    final ThumbCloseClickListener parent;
    private final int position;

    CloseTabRunnable(ThumbCloseClickListener thumbCloseClickListener, int i) {
        parent = thumbCloseClickListener;
        position = i;
    }

    public final void run() {
        if (TabControl.getInstance() != null) {
            TabControl.getInstance().removeTab(this.position);
            Logger.onEvent(ToolBar.activity, "WinMan", "close");
        }
        this.parent.adapter.loadThumbs();
    }

}
