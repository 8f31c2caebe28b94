/*
 * Lays its children out side by side, each measured to the workspace's size, with pageSpacing
 * between them. It shows one child by scrolling itself to currentScreen times the page width. Once
 * a horizontal move passes the touch slop, touches go to this view instead of the children;
 * onTouchEvent drags within the pages and snaps on release. computeScroll then advances the
 * Scroller frame by frame. currentScreen changes only through setScreen, so the listener hears
 * each real change once.
 */
package com.pelvolor.browsercommon.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.pelvolor.browsercn.ResourceIds;

/**
 * Horizontal pager of NSTabHost: its children are pages one screen wide, side by side. A
 * horizontal swipe moves to the next or previous page; every page change is reported to the
 * IndexListener. Attributes (ResourceIds.pagerIds): defaultScreen, pageSpacing.
 */
public class NSWorkspace extends ViewGroup {
    /**
     * Fling speed in pixels per second (the velocity is computed over 1000 ms). Above it, a
     * release moves one page in the fling's direction instead of to the nearest page.
     */
    private static final int SNAP_VELOCITY = 600;
    private int currentScreen;
    private int pageSpacing;
    private Scroller scroller;
    /**
     * Obtained on the first touch event of a gesture and recycled on up or cancel.
     */
    private VelocityTracker velocityTracker;
    private float lastMotionX;
    private boolean dragging;
    private int touchSlop;
    private IndexListener indexListener;

    public NSWorkspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.pagerIds);
        // Indexes 0 and 1 of ResourceIds.pagerIds; both default to 0 when the attribute is absent.
        currentScreen = a.getInt(0, 0);
        pageSpacing = a.getDimensionPixelSize(1, 0);
        a.recycle();
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public final void setIndexListener(IndexListener listener) {
        indexListener = listener;
    }

    /**
     * Distance between the left edges of neighbouring pages; for example, width 480 with spacing
     * 20 gives 500.
     */
    private int pageWidth() {
        return getWidth() + pageSpacing;
    }

    /**
     * Keeps the index between the first and last child; with no children it returns 0.
     */
    private int clamp(int screen) {
        return Math.max(0, Math.min(screen, getChildCount() - 1));
    }

    private void setScreen(int screen) {
        if (screen != currentScreen) {
            currentScreen = screen;
            if (indexListener != null) {
                indexListener.onIndexChanged(screen);
            }
        }
    }

    /**
     * Jumps to the page without animation.
     */
    public final void setCurrentScreen(int screen) {
        screen = clamp(screen);
        scroller.forceFinished(true);
        // Moves at once; any running slide was stopped just above so it cannot overwrite this
        // position.
        scrollTo(screen * pageWidth(), 0);
        setScreen(screen);
    }

    /**
     * Slides to the page.
     */
    public final void snapToScreen(int screen) {
        screen = clamp(screen);
        scroller.forceFinished(true);
        // The distance is measured from the current scroll. For example, at scroll 120, snapping
        // to page 1 of width 500 gives a delta of 380 and a 380 ms slide; the duration is capped
        // at 400 ms.
        int delta = screen * pageWidth() - getScrollX();
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta), 400));
        // currentScreen changes when the slide starts, so the listener hears the new index while
        // the page is still moving.
        setScreen(screen);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            // Asks for another frame until the Scroller reports that it has finished.
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every child gets exactly the workspace's measured size, so each page fills one screen.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth() + pageSpacing;
        }
        // During a slide the scroll is left to the animation; otherwise it is realigned to the
        // current page, for example after the width changed.
        if (scroller.isFinished()) {
            scrollTo(currentScreen * pageWidth(), 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastMotionX = ev.getX();
            // A touch that lands while a slide is still running is taken at once, so the page can
            // be caught mid-slide.
            dragging = !scroller.isFinished();
            break;
        case MotionEvent.ACTION_MOVE:
            // Only horizontal distance counts, so vertical moves stay with the child.
            if (Math.abs(ev.getX() - lastMotionX) > touchSlop) {
                dragging = true;
                lastMotionX = ev.getX();
            }
            break;
        default:
            // Up, cancel and any other action end the intercept.
            dragging = false;
            break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            scroller.forceFinished(true);
            lastMotionX = ev.getX();
            break;
        case MotionEvent.ACTION_MOVE:
            // A finger moving left gives a positive dx and scrolls toward later pages.
            int dx = (int) (lastMotionX - ev.getX());
            lastMotionX = ev.getX();
            // The scroll is held between the first and last page, so a drag never goes past either
            // end.
            int max = (getChildCount() - 1) * pageWidth();
            scrollTo(Math.max(0, Math.min(getScrollX() + dx, max)), 0);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            velocityTracker.computeCurrentVelocity(1000);
            float velocity = velocityTracker.getXVelocity();
            // Rounds to the nearest page; for example, scroll 260 with page width 500 gives (260 +
            // 250) / 500 = 1. Math.max avoids dividing by zero while the width is still 0.
            int nearest = (getScrollX() + pageWidth() / 2) / Math.max(1, pageWidth());
            // A positive velocity means the finger moved right, toward the previous page. The
            // fling is ignored at the first or last page.
            if (velocity > SNAP_VELOCITY && currentScreen > 0) {
                nearest = currentScreen - 1;
            } else if (velocity < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
                nearest = currentScreen + 1;
            }
            snapToScreen(nearest);
            velocityTracker.recycle();
            velocityTracker = null;
            dragging = false;
            break;
        }
        return true;
    }
}
