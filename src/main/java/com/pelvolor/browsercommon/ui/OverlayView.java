/*
 * Base for an overlay layered over the browser screen. Subclasses supply show, hide, refresh,
 * release, bitmap capture and configuration handling. A single static current overlay and a static
 * activity reference are shared by all instances. clearCurrent tears the shared overlay down by
 * releasing it, detaching it from its parent and clearing both static references.
 */
package com.pelvolor.browsercommon.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelvolor.browsercommon.BrowserActivity;

public abstract class OverlayView extends FrameLayout {

    protected static OverlayView current;
    protected Handler handler;
    public static BrowserActivity activity;

    protected OverlayView(Context context) {
        super(context);
        // A Handler built with no arguments is bound to the looper of the thread that constructs
        // the view.
        handler = new Handler();
    }

    /**
     * The overlay is released before it is removed from its parent, and the parent is read before
     * current is nulled. activity is cleared even when no overlay is current.
     */
    public static void clearCurrent() {
        if(current != null) {
            current.release();
            ViewGroup parent = (ViewGroup) current.getParent();
            if(parent != null) {
                parent.removeView(current);
            }
            current = null;
        }
        activity = null;
    }

    public static OverlayView getCurrent() {
        return current;
    }

    // Focus requests are always reported as handled.
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // The superclass is not called, so this request never actually moves focus to the view.
        return true;
    }

    /**
     * The first show, when the browser screen is created; onResume shows it afterwards.
     */
    public final void initialize() {
        show();
    }

    public abstract void applyConfiguration(Configuration configuration);

    public abstract void show();

    public abstract void hide();

    public abstract Bitmap captureBitmap();

    public abstract void release();

    public abstract void refresh();

}
