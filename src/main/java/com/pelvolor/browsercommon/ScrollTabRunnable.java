/*
 * Runnable that TitleView posts after tab changes. It scrolls the tab strip's HorizontalScrollView
 * so the selected tab is centred when that tab sits near either visible edge. It reads the
 * selected child's bounds from TitleView's TabSwitcher and the scroll view's offset and width, and
 * it acts only when there are more than three tabs.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.ui.TabSwitcher;

/**
 * 设置Tab标签的居中位置
 */
final class ScrollTabRunnable implements Runnable {
    final TitleView titleView;

    ScrollTabRunnable(TitleView titleview) {
        this.titleView = titleview;
    }

    public final void run() {
        int index;
        int count;
        int left;
        int right;
        int center;
        int scroll_center;

        Logger.log("TitleView", "mTabSwitcherLayout.getScrollX()="
                + titleView.tabScrollView.getScrollX());
        Logger.log("TitleView", "mTabSwitcherLayout.getWidth()="
                + titleView.tabScrollView.getWidth());
        Logger.log("TitleView", "mTabSwitcher.getLeft()="
                + titleView.tabSwitcher.getLeft());
        Logger.log("TitleView", "mTabSwitcher.getWidth()="
                + titleView.tabSwitcher.getWidth());

        index = titleView.tabSwitcher.getCurrentIndex();
        count = titleView.tabSwitcher.getChildCount();

        // getCurrentIndex must name an existing child; if no child sits at that index, getLeft
        // throws.
        View tào = titleView.tabSwitcher.getChildAt(index);
        left = tào.getLeft();
        right = tào.getRight();

        // Example: a tab spanning 200 to 300 has center 250, and with scrollX 100 and width 400,
        // scroll_center is 300.
        center = (left + right) / 2;
        scroll_center = titleView.tabScrollView.getScrollX() + titleView.tabScrollView.getWidth() / 2;
        Logger.log("TitleView", "index=" + index);
        Logger.log("TitleView", "count=" + count);
        Logger.log("TitleView", "left=" + left);
        Logger.log("TitleView", "right=" + right);
        Logger.log("TitleView", "center=" + center);
        Logger.log("TitleView", "scroll_center=" + scroll_center);
        // With three or fewer tabs nothing is scrolled.
        if (count > 3) {
            // 中间,居中显示
            if (index != 0 || index != count - 1) {
                // 往右滑动
                if (left < titleView.tabScrollView.getScrollX() + TabSwitcher.TAB_WIDTH_MANY) {
                    // Reached when the tab's left edge is left of the visible start plus
                    // TAB_WIDTH_MANY, which includes tabs scrolled off to the left.
                    Logger.log("TitleView", "scroll right");
                    // offset moves the viewport centre onto the tab centre. In the example it is
                    // -50, so smoothScrollBy moves the strip 50 pixels back.
                    int offset = center - scroll_center;
                    Logger.log("TitleView", "offset=" + offset);
                    titleView.tabScrollView.smoothScrollBy(offset, 0);
                } else if (right > titleView.tabScrollView.getScrollX()
                        + titleView.tabScrollView.getWidth()
                        - TabSwitcher.TAB_WIDTH_MANY) {
                    // Reached when the right edge lies within TAB_WIDTH_MANY of the visible end or
                    // beyond it; the same centring offset is used.
                    Logger.log("TitleView", "scroll left");
                    int offset = center - scroll_center;
                    Logger.log("TitleView", "offset=" + offset);
                    titleView.tabScrollView.smoothScrollBy(offset, 0);
                }
            }
        }
    }

}
