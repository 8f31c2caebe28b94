/*
 * One tab in TabSwitcher: a horizontal row holding a single-line title and a close button, with
 * listeners that switch to or close the tab. activate and deactivate resize the tab for the
 * switcher's tab count and set its selected state, which TabSwitcher.removeTab reads back. With
 * more than two tabs, the active tab hides its title and shows a stretched close button, while
 * inactive tabs show only their title. With one or two tabs, fixed wider widths are used, and the
 * active tab shows both title and close button.
 */
package com.pelvolor.browsercommon.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.util.Logger;

final class TabView extends LinearLayout {
    /**
     * Each tab owns its params objects. TabSwitcher.updateMargins edits the margins of whichever
     * one is installed, so one tab's edits do not affect another tab.
     */
    private LayoutParams activeParams = new LayoutParams(TabSwitcher.TAB_WIDTH_MANY, LayoutParams.FILL_PARENT);
    private LayoutParams inactiveParams = new LayoutParams(TabSwitcher.INACTIVE_TAB_WIDTH, LayoutParams.FILL_PARENT);
    private LayoutParams twoTabParams = new LayoutParams(TabSwitcher.TAB_WIDTH_TWO, LayoutParams.FILL_PARENT);
    /**
     * oneTabParams gets no TAB_MARGIN below, since a single tab has no neighbour to overlap.
     */
    private LayoutParams oneTabParams = new LayoutParams(TabSwitcher.TAB_WIDTH_ONE, LayoutParams.FILL_PARENT);
    final TabSwitcher tabSwitcher;
    private TextView titleView;
    private ImageButton closeButton;

    /**
     * Constructor
     * @param switcher Tab switcher
     * @param context The browser activity.
     */
    public TabView(TabSwitcher switcher, Context context) {
        super(context);
        tabSwitcher = switcher;
        
        activeParams.leftMargin = TabSwitcher.TAB_MARGIN;
        activeParams.rightMargin = TabSwitcher.TAB_MARGIN;
        inactiveParams.leftMargin = TabSwitcher.TAB_MARGIN;
        inactiveParams.rightMargin = TabSwitcher.TAB_MARGIN;
        twoTabParams.leftMargin = TabSwitcher.TAB_MARGIN;
        twoTabParams.rightMargin = TabSwitcher.TAB_MARGIN;
        
        setBackgroundResource(R.drawable.titleview_bg_tab_selector);
        
        // Width 1 with weight 1 lets the title take whatever space the close button leaves.
        final LayoutParams titleParams = new LayoutParams(1, LayoutParams.FILL_PARENT, 1);
        titleParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        titleView = new TextView(context);
        titleView.setPadding(0, 0, 0, 0);
        titleView.setSingleLine();
        titleView.setTextAppearance(switcher.activity, R.style.TextAppearance_TitleViewTab);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        // Marquee scrolling in a TextView runs while the view is selected, and setSelected on this
        // row is passed on to its children.
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        addView(titleView, titleParams);
        // TabSwitchClickListener locates the tab through the title's parent, which is this view.
        titleView.setOnClickListener(new TabSwitchClickListener(this));
        
        final LayoutParams closeParams = new LayoutParams(TabSwitcher.CLOSE_BUTTON_SIZE, TabSwitcher.CLOSE_BUTTON_SIZE, 0);
        closeParams.gravity = Gravity.CENTER;
        closeButton = new ImageButton(context);
        closeButton.setPadding(0, 0, 0, 0);
        closeButton.setImageResource(R.drawable.tabswitcher_close_btn_selector);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        addView(closeButton, closeParams);
        closeButton.setOnClickListener(new TabCloseClickListener(this));
    }

    public final void activate() {
        Logger.debug("TabSwitcher", "setActive");
        // count includes this tab, because addTab and removeTab call activate only after the view
        // is added or another is removed.
        final int count = tabSwitcher.getChildCount();
        Logger.debug("TabSwitcher", "count=" + count);
        closeButton.setVisibility(VISIBLE);
        LayoutParams closeParams;
        // The close button gets new params each time. With more than two tabs it fills the tab,
        // because the title is hidden. Otherwise it has a fixed CLOSE_BUTTON_SIZE width pinned to
        // the right.
        if (tabSwitcher.getChildCount() > 2) {
            closeParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
            closeParams.gravity = Gravity.CENTER;
        } else {
            closeParams = new LayoutParams(TabSwitcher.CLOSE_BUTTON_SIZE, LayoutParams.FILL_PARENT, 0);
            closeParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        }
        // Removing and re-adding keeps the button as the last child, after the title.
        removeView(closeButton);
        addView(closeButton, closeParams);
        // Three or more tabs: TAB_WIDTH_MANY wide, content centred, title hidden.
        if (count > 2) {
            setGravity(Gravity.CENTER);
            setLayoutParams(activeParams);
            titleView.setVisibility(GONE);
        } else if (count == 2) {
            setLayoutParams(twoTabParams);
            titleView.setVisibility(VISIBLE);
        } else if (count == 1) {
            setLayoutParams(oneTabParams);
            titleView.setVisibility(VISIBLE);
        }
        setSelected(true);
    }

    /**
     * count is a parameter because callers may size the tab for a count that differs from the
     * current child count, as addTab does before inserting.
     */
    public final void deactivate(int count) {
        Logger.debug("TabSwitcher", "setInactive");
        titleView.setVisibility(VISIBLE);
        closeButton.setVisibility(GONE);
        // A count below 1 leaves the layout params unchanged.
        if (count > 2) {
            setLayoutParams(inactiveParams);
        } else if (count == 2) {
            setLayoutParams(twoTabParams);
        } else if (count == 1) {
            setLayoutParams(oneTabParams);
        }
        setSelected(false);
    }

    public final void setTitle(String title) {
        titleView.setText(title);
    }
    
    /**
     * Sizes the tab for the current child count, for callers that are not about to add a tab.
     */
    public final void deactivateCurrent() {
        deactivate(tabSwitcher.getChildCount());
    }
}
