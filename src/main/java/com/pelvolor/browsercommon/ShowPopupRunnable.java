/*
 * Places the secure bubble at the title bar's site icon button. With mode -1 it is compact and
 * only gets its anchor set; otherwise it is wide and shown via showAt with 0 and mode. Either way
 * it marks the reminder visible and schedules updateTask after 4 seconds.
 */
package com.pelvolor.browsercommon;

final class ShowPopupRunnable implements Runnable {
    final WebViewTab tab;
    private final int mode;

    ShowPopupRunnable(WebViewTab tab, int mode) {
        this.tab = tab;
        this.mode = mode;
    }

    @Override
    public final void run() {
        if (mode == -1) {
            tab.secureBubble.setCompact(true);
            tab.secureBubble.setAnchor(TitleView.getInstance().getSiteIconButton());
        } else {
            tab.secureBubble.setCompact(false);  // 宽气泡
            tab.secureBubble.showAt(TitleView.getInstance().getSiteIconButton(), 0, mode);
        }
        tab.reminderVisible = true;
        tab.handler.postDelayed(tab.updateTask, 4 * 1000);  // 4秒后消失

    }

}
