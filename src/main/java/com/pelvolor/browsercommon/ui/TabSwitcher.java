/*
 * Horizontal strip of TabView children, one per tab, that tracks the current index and keeps the
 * current tab drawn on top. addTab, removeTab and selectTab change the children and currentIndex
 * together. They then call activate or deactivate on the affected TabViews so each picks a width
 * for the tab count, and finish with updateMargins. Negative margins make neighbouring tabs
 * overlap, and getChildDrawingOrder decides which of two overlapping tabs paints over the other.
 * The size constants are dp values multiplied by BrowserConfig.density when the class is
 * initialised.
 */
package com.pelvolor.browsercommon.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvolor.browsercommon.BrowserActivity;
import com.pelvolor.browsercommon.BrowserConfig;
import com.pelvolor.browsercommon.util.Logger;

public final class TabSwitcher extends LinearLayout {
    /**
     * Index of the active child; it is 0 before any tab exists.
     */
    private int currentIndex = 0;
    /**
     * Width of the active tab when more than two tabs exist, at which point that tab shows only
     * its close button.
     */
    public static final int TAB_WIDTH_MANY = (int) (BrowserConfig.density * 80);
    static final int INACTIVE_TAB_WIDTH = (int) (BrowserConfig.density * 119);
    static final int TAB_WIDTH_ONE = (int) (BrowserConfig.density * 147);
    static final int TAB_WIDTH_TWO = (int) (BrowserConfig.density * 147);
    static final int CLOSE_BUTTON_SIZE = (int) (BrowserConfig.density * 32);
    /**
     * Negative, so two neighbours overlap by twice its size. At density 1.5 it is -18 px, which
     * makes a 36 px overlap.
     */
    public static final int TAB_MARGIN = -(int) (BrowserConfig.density * 12);
    final BrowserActivity activity;
    
    /**
     * Constructor
     * @param context The browser activity.
     */
    public TabSwitcher(Context context) {
        super(context);
        activity = (BrowserActivity) context;
        setGravity(Gravity.CENTER_VERTICAL);
        setChildrenDrawingOrderEnabled(true);
    }
    
    /**
     * The first child gets no left margin and the last no right margin, so only inner edges
     * overlap. With three tabs, only the middle one has TAB_MARGIN on both sides.
     */
    private void updateMargins() {
        final int count = getChildCount();
        for (int n = 0; n <= count - 1; n++) {
            final View child = getChildAt(n);
            final LayoutParams params = (LayoutParams)child.getLayoutParams();
            params.leftMargin = n == 0 ? 0 : TAB_MARGIN;
            params.rightMargin = n == count - 1 ? 0 : TAB_MARGIN;
            // The params are set again so the changed margins trigger a new layout.
            child.setLayoutParams(params);
        }
    }
    
    public final int getCurrentIndex() {
        return currentIndex;
    }
    
    public final int indexOfTab(View tab) {
        return indexOfChild(tab);
    }

    public final void removeTab(int index) {
        // Removing the current tab always needs another tab activated.
        boolean needSwitch = (index == currentIndex);
        if (index >= 0 && index <= getChildCount() - 1) {
            removeViewAt(index);
            // Tabs to the left of the current one shift the current tab down by one. For example,
            // current 3 and remove 1 gives current 2.
            if (index < currentIndex) {
                currentIndex--;
            }
        }
        // If the removed tab was the last one and was current, currentIndex points past the end.
        // It moves to the new last tab: three tabs, current 2, remove 2 gives current 1.
        if (currentIndex > getChildCount() - 1) {
            currentIndex--;
            needSwitch = true;
        }
        if (needSwitch) {
            // The tab now at currentIndex is activated. When a current tab in the middle was
            // removed, this is the tab that slid into its slot.
            final TabView tab = (TabView)getChildAt(currentIndex);
            tab.activate();
        }
        // With exactly two tabs left, both need the two-tab width. The selected one is
        // re-activated and the other deactivated against the new count.
        if (getChildCount() == 2) {
            if (getChildAt(0).isSelected()) {
                ((TabView)getChildAt(0)).activate();
                ((TabView)getChildAt(1)).deactivateCurrent();
            } else {
                ((TabView)getChildAt(0)).deactivateCurrent();
                ((TabView)getChildAt(1)).activate();
            }
        }
        updateMargins();
    }

    public final void setTabTitle(int index, String title) {
        // Out-of-range indices are ignored.
        if (index >= 0 && index <= getChildCount() - 1) {
            ((TabView)getChildAt(index)).setTitle(title);
        }
    }

    public final void addTab(int index, boolean activate) {
        // index may equal the child count, which appends the tab at the end.
        if (index >= 0 && index <= getChildCount()) {
            final TabView tab = new TabView(this, activity);
            Logger.debug("TabSwitcher", "addTabTitle:index=" + index + " active=" + activate + " mCurrentIndex=" + currentIndex);
            // Before an active tab is added, the old tabs are sized for the count after insertion.
            // With two tabs, both get the inactive width for three tabs, because the non-current
            // one also leaves the two-tab width. Otherwise only the current tab is deactivated,
            // with count+1.
            if (activate && currentIndex >= 0 && currentIndex <= getChildCount() - 1) {
                if (getChildCount() == 2) {
                    ((TabView)getChildAt(0)).deactivate(3);
                    ((TabView)getChildAt(1)).deactivate(3);
                } else {
                    Logger.debug("TabSwitcher", "set tab inactive at " + currentIndex);
                    ((TabView)getChildAt(currentIndex)).deactivate(getChildCount() + 1);
                }
            }
            // Inserting at index shifts existing tabs at or after index one place to the right.
            addView(tab, index);
            if (activate) {
                tab.activate();
                currentIndex = index;
            } else {
                // A background tab is sized for the new count, which already includes it.
                tab.deactivate(getChildCount());
                // currentIndex moves with its tab when the insert lands at or before it, e.g.
                // current 1 and insert at 0 gives current 2. The second test uses the count after
                // insertion, so the first tab added inactive leaves currentIndex at 0.
                if (index <= currentIndex && currentIndex < getChildCount() - 1) {
                    currentIndex++;
                }
            }
            updateMargins();
        } else {
            Logger.debug("TabSwitcher", "failed to add new tab for invalid index:" + index);
        }
    }

    public final void selectTab(int index) {
        // Does nothing for the current index or for an index out of range.
        if (index == currentIndex || index < 0 || index > getChildCount() - 1) {
            return;
        }
        // getChildAt returns null when currentIndex is out of range, hence the check.
        final TabView oldTab = (TabView)getChildAt(currentIndex);
        if (oldTab != null) {
            oldTab.deactivateCurrent();
        }
        final TabView tab = (TabView)getChildAt(index);
        tab.activate();
        currentIndex = index;
        updateMargins();
    }
    
    @Override
    protected final int getChildDrawingOrder(int childCount, int index) {
        // Tabs before the current one are drawn left to right, then tabs from the last one back
        // toward the current one. The current tab is drawn last, on top, and tabs nearer to it
        // cover those farther away. With 5 tabs and current 2, the drawing slots 0..4 draw
        // children 0, 1, 4, 3, 2.
        return index >= currentIndex ? childCount - index + currentIndex - 1 : index;
    }
}
