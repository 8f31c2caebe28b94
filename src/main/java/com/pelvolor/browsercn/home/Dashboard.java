/*
 * Hosts the browser's home screen in a vertical ScrollView: an inflated layout with a horizontally
 * scrolling grid of quick access slots, a navigation grid and an ad banner. onInterceptTouchEvent
 * decides for each gesture whether a move is vertical or starts inside the bookmark grid. A
 * vertical move is intercepted and onTouchEvent scrolls by hand. A move inside the grid is tracked
 * by handleBookmarkTouchEvent until the horizontal scroller is pushed past an edge. lastTouchX/Y,
 * activePointerId and the two dragging flags are shared by these methods and reset on down, up,
 * cancel and pointer errors. The package's listener classes reach back into its activity, menus,
 * handler and refresh task.
 */
package com.pelvolor.browsercn.home;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.BrowserActivity;
import com.pelvolor.browsercommon.ShareHelper;
import com.pelvolor.browsercommon.bookmark.QuickAccessManager;
import com.pelvolor.browsercommon.ui.QuickAccessAdapter;
import com.pelvolor.browsercommon.util.DisplayUtil;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.util.ProgressUtils;
import com.pelvolor.browsercommon.widget.QuickAction;

import java.util.ArrayList;

public final class Dashboard extends ScrollView implements View.OnTouchListener {
    BrowserActivity activity;
    /**
     * Kept so reload can inflate the layout again into this view.
     */
    LayoutInflater inflater;

    private LinearLayout adsContainer;
    private AdView adView;
    private GridView bookmarkGrid;
    private HorizontalScrollView bookmarkScroller;
    /**
     * Read in initViews; only landscape wires the bookmark scroller to handleBookmarkTouchEvent.
     */
    private int orientation;

    /**
     * Sets defaults before inflating; initViews then overwrites orientation and touchSlop with
     * real values.
     */
    public Dashboard(BrowserActivity activity) {
        super(activity);
        orientation = Configuration.ORIENTATION_LANDSCAPE;
        touchSlop = 16;
        bookmarkScrollMax = -1;
        isBookmarkDragging = false;
        isVerticalDragging = false;
        activePointerId = -1;
        lastTouchX = 0;
        lastTouchY = 0;
        // The handler is bound to the thread that constructs this view; the pin and unpin
        // listeners post refreshTask on it.
        handler = new Handler();
        refreshTask = new RefreshTask(this);
        resumeTask = new ResumeTask(this);

        setVerticalScrollBarEnabled(false);
        // getThumbnail builds its image from getDrawingCache, which needs this enabled.
        setDrawingCacheEnabled(true);
        setFillViewport(true);
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        inflater.inflate(R.layout.dashboard, this);
        initViews();
    }

    /**
     * Watches a horizontal drag in the bookmark scroller and hands the gesture back to the
     * ancestors when it pushes past an edge. deltaX is measured from lastTouchX, which is set on
     * down or on a pointer switch and not advanced here, so it is the total travel since then.
     * Always returns false, so neither the intercept nor the scroller's touch listener consumes
     * the event.
     */
    private boolean handleBookmarkTouchEvent(MotionEvent event) {
        int activePointerIndex;
        boolean continueToBottomCanBeScrolled;

        int pointerId = this.activePointerId;

        // No tracked pointer: drop the drag and let ancestors intercept again.
        if (pointerId == -1) {
            Logger.debug("Dashboard", "active pointer is invalid");
            isBookmarkDragging = false;
            activePointerId = -1;
            getParent().requestDisallowInterceptTouchEvent(isBookmarkDragging);
        } else {
            // Widths are 0 before layout, so the value set in initViews can be 0; it is recomputed
            // here until it is positive.
            if (bookmarkScrollMax <= 0) {
                bookmarkScrollMax = bookmarkGrid.getWidth() - bookmarkScroller.getWidth();
            }
            try {
                int scrollX = bookmarkScroller.getScrollX();
                activePointerIndex = event.findPointerIndex(pointerId);
                int currentX = (int) event.getX(activePointerIndex);
                int deltaX = currentX - lastTouchX;
                Logger.debug("Dashboard", "handleBookmarkTouchEvent scroll=" + scrollX);
                Logger.debug("Dashboard", "handleBookmarkTouchEvent pointerIndex=" + activePointerIndex);
                Logger.debug("Dashboard", "handleBookmarkTouchEvent current x=" + currentX);
                Logger.debug("Dashboard", "handleBookmarkTouchEvent mLastMotionX=" + lastTouchX);
                Logger.debug("Dashboard", "handleBookmarkTouchEvent delta=" + deltaX);
                Logger.debug("Dashboard", "handleBookmarkTouchEvent mTouchSlop=" + touchSlop);
                Logger.debug("Dashboard", "handleBookmarkTouchEvent mBookmarkScrollMax=" + bookmarkScrollMax);
                // Example: touchSlop 16, drag started at x=100, finger now at x=120: deltaX 20 >
                // 16 with scrollX 0 is a rightward drag at the left edge, so the drag ends and
                // requestDisallowInterceptTouchEvent(false) lets ancestors take the gesture.
                continueToBottomCanBeScrolled = (scrollX == 0) && (deltaX > touchSlop);
                if (continueToBottomCanBeScrolled) {
                    Logger.debug("Dashboard", "handleBookmarkTouchEvent reach to left edge, continue to scroll to 1st page");
                    isBookmarkDragging = false;
                    activePointerId = -1;
                    getParent().requestDisallowInterceptTouchEvent(isBookmarkDragging);
                } else if ((scrollX == bookmarkScrollMax) && (deltaX < -touchSlop)) {
                    Logger.debug("Dashboard", "handleBookmarkTouchEvent reach to right edge, continue to scroll to last page");
                    isBookmarkDragging = false;
                    activePointerId = -1;
                    getParent().requestDisallowInterceptTouchEvent(isBookmarkDragging);
                }

            } catch (IndexOutOfBoundsException ex1) {
                Logger.error("Dashboard", "handleBookmarkTouchEvent ", ex1);
                isBookmarkDragging = false;
                isVerticalDragging = false;
                activePointerId = -1;
            }
        }
        return false;
    }

    private void initViews() {
        // Re-read on each call, so reload picks up a changed orientation.
        orientation = activity.getResources().getConfiguration().orientation;
        bookmarkScroller = (HorizontalScrollView) findViewById(R.id.bookmark_scroller);
        bookmarkGrid = (GridView) findViewById(R.id.userdefined_bookmark_container);
        // A fully transparent selector hides the grid's press highlight.
        bookmarkGrid.setSelector(new ColorDrawable(0));
        // Shared adapter instance; RefreshTask and ResumeTask reload it.
        bookmarkGrid.setAdapter(QuickAccessAdapter.getInstance());
        bookmarkGrid.setOnItemClickListener(new QuickAccessClickListener(this));
        bookmarkGrid.setOnItemLongClickListener(new QuickAccessLongClickListener(this));
        navigationGrid = (GridView) findViewById(R.id.navigation_container);
        ArrayList localArrayList = QuickAccessManager.getLinksOfType(activity, 1002);
        navigationGrid.setAdapter(new NavigationAdapter(this, activity, localArrayList));
        // Replaces the constructor's default of 16 with the device's scaled slop in pixels.
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        // Only in landscape does the scroller feed handleBookmarkTouchEvent; onTouch checks
        // orientation again.
        if ((orientation == Configuration.ORIENTATION_LANDSCAPE) && (bookmarkScroller != null)) {
            bookmarkScroller.setOnTouchListener(this);
            // During construction nothing is laid out yet, so this yields 0 and
            // handleBookmarkTouchEvent recomputes it later.
            bookmarkScrollMax = bookmarkGrid.getWidth() - bookmarkScroller.getWidth();
        }
        // A new banner is created and added to the ads container on each initViews, including
        // every reload.
        adView = new AdView(activity, AdSize.a, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adsContainer = (LinearLayout) findViewById(R.id.ads_rl);
        adsContainer.addView(adView);
        adView.setAdListener(new AdLoadListener(this));
        adView.loadAd(new AdRequest());

    }

    /**
     * Discards all child views and rebuilds them, which also creates new adapters, listeners and a
     * new AdView.
     */
    public final void reload() {
        removeAllViews();
        inflater.inflate(R.layout.dashboard, this);
        initViews();
    }

    /**
     * resumeTask runs one second later through ProgressUtils, and the ad area is shown again.
     */
    public final void onResume() {
        Logger.debug("Dashboard", "onResume--------------------------------------------------------");
        ProgressUtils.runDelayed(resumeTask, 1000L, true);
        adsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Static, so one cached image is shared by all Dashboard instances; once built it is returned
     * as is.
     */
    private static Bitmap thumbnail;
    GridView navigationGrid;

    /**
     * Builds a small image of the dashboard from its drawing cache on the first call after
     * thumbnail is null. If the cache is null or empty, nothing is cached and null is returned.
     */
    public final Bitmap getThumbnail() {
        try {
            if (thumbnail == null) {
                Bitmap tempBmp = getDrawingCache();
                if (tempBmp != null && tempBmp.getWidth() > 0 && tempBmp.getHeight() > 0) {
                    if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // Portrait: scale to 127dp wide, keep at most 115dp of the height
                        int realHeight = tempBmp.getHeight() * 127 / tempBmp.getWidth();
                        // Example: a 720x1280 cache gives realHeight 1280*127/720 = 225 in integer
                        // division, so the bitmap is scaled to 127x225 dp and its top 127x115 dp
                        // is kept.
                        Bitmap scaledBmp = Bitmap.createScaledBitmap(tempBmp, DisplayUtil.dipToPx(127.0F),
                                DisplayUtil.dipToPx(realHeight), false);
                        thumbnail = Bitmap.createBitmap(scaledBmp, 0, 0,
                                DisplayUtil.dipToPx(127.0F),
                                DisplayUtil.dipToPx(115 <= realHeight ? 115 : realHeight));
                    } else {
                        // Landscape: scale to 125dp high, keep at most 140dp of the width
                        int realWidth = tempBmp.getWidth() * 125 / tempBmp.getHeight();
                        // Example: a 1280x720 cache gives realWidth 1280*125/720 = 222, so the
                        // bitmap is scaled to 222x125 dp and its left 140x125 dp is kept.
                        Bitmap scaledBmp = Bitmap.createScaledBitmap(tempBmp, DisplayUtil.dipToPx(realWidth),
                                DisplayUtil.dipToPx(125.0F), false);
                        thumbnail = Bitmap.createBitmap(scaledBmp, 0, 0,
                                DisplayUtil.dipToPx(140 <= realWidth ? 140 : realWidth),
                                DisplayUtil.dipToPx(125.0F));
                    }
                }
            }
        } catch (Exception e) {
            // Failures are only logged; the method then returns whatever was cached, possibly
            // null.
            Logger.error("Dashboard", "getDashBoardThumbBmp", e);
        }
        return thumbnail;
    }

    final Handler handler;
    /**
     * Built by QuickAccessLongClickListener for a filled slot; its entry listeners dismiss it
     * before acting.
     */
    QuickAction longPressMenu;
    Runnable refreshTask;
    /**
     * Menu for empty slots, replaced on each tap or long press on one; its entry listeners dismiss
     * it first.
     */
    QuickAction bookmarkMenu;
    private Runnable resumeTask;

    /**
     * Detaches both grids' adapters and calls the ad view's a() when an ad view exists.
     */
    public final void release() {
        if (adView != null)
            adView.a();
        if (bookmarkGrid != null)
            bookmarkGrid.setAdapter(null);
        navigationGrid.setAdapter(null);
    }

    /**
     * Dismisses each menu only if it has been created, plus the dialog held statically by
     * ShareHelper.
     */
    public final void dismissMenus() {
        if (bookmarkMenu != null)
            bookmarkMenu.dismiss();
        if (longPressMenu != null)
            longPressMenu.dismiss();
        if (ShareHelper.shareDialog != null)
            ShareHelper.shareDialog.dismiss();
    }

    private static final String TAG = "Dashboard";
    /**
     * Pixels; vertical drags start at half this value and edge hand-off needs more than the full
     * value.
     */
    private int touchSlop;
    /**
     * Largest scrollX of the bookmark scroller (grid width minus scroller width); -1 until
     * computed.
     */
    private int bookmarkScrollMax;
    /**
     * Position of the active pointer at down or after a pointer switch; lastTouchY also advances
     * during a vertical drag.
     */
    private int lastTouchX;
    private int lastTouchY;
    private boolean isBookmarkDragging;
    private boolean isVerticalDragging;
    /**
     * -1 means no pointer is tracked.
     */
    private int activePointerId;

    /**
     * Returns true only for a move while a vertical drag is already under way. The move that
     * starts a vertical drag returns false, and later moves are intercepted and reach
     * onTouchEvent.
     */
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        Logger.debug(TAG, "onInterceptTouchEvent: mIsBeginBookmarkDragging = " + isBookmarkDragging + " mIsBeginVerticalDragging = " + isVerticalDragging);
        boolean result = false;
        int action = event.getAction();
        if ((event.getAction() == MotionEvent.ACTION_MOVE) && (isVerticalDragging)) {
            Logger.debug(TAG, "onInterceptTouchEvent ......vertical scrolling.......");
            result = true;
        } else {
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_UP:
                    // Decodes which pointer went up from the action's index bits.
                    int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    if (event.getPointerId(pointerIndex) == this.activePointerId) {
                        // If the tracked pointer lifted, tracking moves to index 1 when index 0
                        // lifted and to index 0 otherwise.
                        int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        this.lastTouchX = ((int) event.getX(newPointerIndex));
                        this.lastTouchY = ((int) event.getY(newPointerIndex));
                        this.activePointerId = event.getPointerId(newPointerIndex);
                    }
                    break;
                // A new gesture clears both drags and records its start point and first pointer.
                case MotionEvent.ACTION_DOWN:
                    isBookmarkDragging = false;
                    isVerticalDragging = false;
                    this.lastTouchX = ((int) event.getX());
                    this.lastTouchY = ((int) event.getY());
                    this.activePointerId = event.getPointerId(0);

                    Logger.debug(TAG, "onInterceptTouchEvent down...................");
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isBookmarkDragging = false;
                    isVerticalDragging = false;
                    this.activePointerId = -1;
                    Logger.debug(TAG, "onInterceptTouchEvent cancel...................");
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (this.activePointerId == -1) {
                        Logger.debug(TAG, "onInterceptTouchEvent active pointer is invalid");
                    } else {
                        int activePointerIndex = event.findPointerIndex(this.activePointerId);
                        int startY = (int) event.getY(activePointerIndex);
                        int yDiff = Math.abs(startY - this.lastTouchY);

                        Logger.debug(TAG, "onInterceptTouchEvent ------ yDiff=" + yDiff);
                        Logger.debug(TAG, "onInterceptTouchEvent ------ mTouchSlop=" + this.touchSlop);

                        // Vertical is checked first. With touchSlop 16, moving more than 8 px in y
                        // from lastTouchY starts a vertical drag, even inside the bookmark grid.
                        if (yDiff > this.touchSlop / 2) {
                            this.isVerticalDragging = true;
                            this.isBookmarkDragging = false;
                            this.lastTouchY = startY;
                            if (getParent() != null)
                                getParent().requestDisallowInterceptTouchEvent(true);

                            Logger.debug(TAG, "onInterceptTouchEvent ------ yDiff=" + yDiff);
                            Logger.debug(TAG, "onInterceptTouchEvent ------ mTouchSlop=" + this.touchSlop);
                            Logger.debug(TAG, "onInterceptTouchEvent ------ mIsBeginVerticalDragging=" + this.isVerticalDragging);
                            Logger.debug(TAG, "onInterceptTouchEvent ------ begin vertical scroll");
                            return result;
                        }

                        // Once a bookmark drag has started, every move goes to
                        // handleBookmarkTouchEvent.
                        if (this.isBookmarkDragging) {
                            Logger.debug(TAG, "is in Bookmark Dragging");
                            return handleBookmarkTouchEvent(event);
                        }

                        // A move within the grid's top and bottom that is not yet vertical starts
                        // a bookmark drag. Ancestors are blocked only in landscape, where the
                        // scroller is wired to handleBookmarkTouchEvent.
                        if ((startY > bookmarkGrid.getTop() && startY < bookmarkGrid.getBottom())) {
                            isVerticalDragging = false;
                            isBookmarkDragging = true;
                            if ((getParent() != null) && (orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                                this.getParent().requestDisallowInterceptTouchEvent(true);
                            }

                            Logger.debug(TAG, "onInterceptTouchEvent ------ mIsBeginBookmarkDragging=" + isBookmarkDragging);
                            Logger.debug(TAG, "onInterceptTouchEvent ------ intercept event in bookmarks horizental scroll view");
                            return result;
                        }
                    }
            }
            // Reached by down, up, cancel, pointer-up and by moves that start nothing; ancestors
            // may intercept only while neither drag is active.
            this.getParent().requestDisallowInterceptTouchEvent(isBookmarkDragging || isVerticalDragging);
        }
        return result;
    }

    /**
     * Reports focus as taken without passing it to any child, so a focus request into the
     * dashboard focuses no grid or item.
     */
    protected final boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return true;
    }

    /**
     * The bookmark scroller's touch listener; because it returns false, the HorizontalScrollView
     * still handles the event itself.
     */
    public final boolean onTouch(View view, MotionEvent event) {
        Logger.debug("Dashboard", "onTouch-----------------------------");
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        } else {
            return handleBookmarkTouchEvent(event);
        }
    }

    /**
     * While a vertical drag is active, moves scroll this view by hand; everything else goes to
     * ScrollView.
     */
    public final boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        Logger.debug("Dashboard", "Dashboard onTouchEvent ....");
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            try {
                if (isVerticalDragging) {
                    // Holds the active pointer's y coordinate.
                    int activePointerIndex = (int) event.getY(event.findPointerIndex(activePointerId));
                    int deltaY = activePointerIndex - lastTouchY;
                    lastTouchY = activePointerIndex;
                    int scrollY = getScrollY();
                    Logger.debug("Dashboard", "Dashboard onTouchEvent ......yDiff=" + deltaY);
                    Logger.debug("Dashboard", "Dashboard onTouchEvent ......s=" + scrollY);
                    // Example: lastTouchY 300, finger now at 280, scrollY 100: deltaY is -20 and
                    // scrollTo(0, 120) moves the content up with the finger.
                    scrollTo(0, scrollY - deltaY);
                    return result;
                }
            } catch (IndexOutOfBoundsException ex1) {
                Logger.error("Dashboard", "onTouchEvent", ex1);
                isBookmarkDragging = false;
                isVerticalDragging = false;
                activePointerId = -1;
                return result;
            } catch (IllegalArgumentException ex1) {
                Logger.error("Dashboard", "onTouchEvent", ex1);
                isBookmarkDragging = false;
                isVerticalDragging = false;
                activePointerId = -1;
                return result;
            }
        }

        try {
            // If ScrollView throws IllegalArgumentException, it is logged and result stays true,
            // so the event counts as consumed.
            result = super.onTouchEvent(event);
        } catch (IllegalArgumentException ex2) {
            Logger.error("Dashboard", "onTouchEvent", ex2);
        }
        return result;
    }

}
