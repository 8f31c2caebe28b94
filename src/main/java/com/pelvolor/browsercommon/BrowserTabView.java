/*
 * A tab view that renders thumbnails from its drawing cache, keeps a small saved-state bundle, and
 * forwards configuration changes while it is the current tab. The constructor enables the drawing
 * cache and registers the toolbar and title view as observers of the tab's observable, and init()
 * undoes both. canGoBack() fills the bundle that saveState() later returns, while restoreState()
 * clears it.
 */
package com.pelvolor.browsercommon;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import com.pelvolor.browsercommon.ui.ToolBar;
import com.pelvolor.browsercommon.util.DisplayUtil;
import com.pelvolor.browsercommon.util.Logger;

public final class BrowserTabView extends TabView {
    private Context context;
    private Handler handler = new Handler();
    private Bitmap thumbnail;
    private Bundle savedState;

    public BrowserTabView(BrowserActivity activity, String initialUrl_arg) {
        super(activity, initialUrl_arg);
        this.context = activity;
        // Without the drawing cache enabled, getDrawingCache() in getScreenshot() would not build
        // a bitmap.
        setDrawingCacheEnabled(true);
        observable.addObserver(ToolBar.getInstance());
        observable.addObserver(TitleView.getInstance());
    }

    @Override
    public final Bitmap getScreenshot() {
        try {
            // The thumbnail is rebuilt on each call so it follows the current content and orientation.
            this.thumbnail = null;
            if (thumbnail == null) {
                Bitmap bitmap = this.getDrawingCache();
                if (bitmap == null) {
                    return null;
                }
                // A zero-sized cache would make the aspect-ratio divisions below divide by zero,
                // so it yields no thumbnail.
                if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                    return null;
                }
                if (this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Portrait: the width is fixed at 127 dip, the height keeps the aspect ratio,
                    // and then the top part is cropped to at most 115 dip. For example, a 480x800
                    // cache gives 127*800/480 = 211, which is scaled to 127x211 and cut to
                    // 127x115.
                    int thumbHeight = 127 * bitmap.getHeight()
                            / bitmap.getWidth();
                    this.thumbnail =
                            Bitmap.createBitmap(
                                    Bitmap.createScaledBitmap(bitmap, DisplayUtil.dipToPx(127.0F), DisplayUtil.dipToPx(thumbHeight), false),
                                    0,
                                    0,
                                    DisplayUtil.dipToPx(127.0F),
                                    DisplayUtil.dipToPx(Math.min(115, thumbHeight)));
                } else {
                    // Landscape: the height is fixed at 125 dip, the width keeps the aspect ratio,
                    // and then the left part is cropped to at most 140 dip. For example, 800x480
                    // gives 125*800/480 = 208, which is cut to 140x125.
                    int thumbWidth = 125 * bitmap.getWidth()
                            / bitmap.getHeight();
                    this.thumbnail = Bitmap.createBitmap(
                            Bitmap.createScaledBitmap(bitmap, DisplayUtil.dipToPx(thumbWidth),
                                    DisplayUtil.dipToPx(125.0F), false), 0, 0,
                            DisplayUtil.dipToPx(Math.min(140, thumbWidth)), DisplayUtil.dipToPx(125.0F));
                }
            }
        } catch (Exception localException) {
            // On failure the method returns the field, which is null unless an assignment above
            // finished.
            Logger.error("Tab", "getWindowThumbBmp", localException);
        }
        return this.thumbnail;
    }

    @Override
    public final boolean restoreState(Bundle paramBundle) {
        Logger.debug("Tab", "restoreState ......");
        if (paramBundle == null) {
            Logger.debug("Tab", "restoreState bundle=null");
            return false;
        }
        // The bundle's contents are not read; a non-null bundle just drops any state built by
        // canGoBack().
        this.savedState = null;

        return true;
    }

    @Override
    public final void init() {
        this.destroyDrawingCache();
        observable.deleteObserver(ToolBar.getInstance());
        observable.deleteObserver(TitleView.getInstance());
    }

    @Override
    public final boolean canGoBack() {
        // Builds the bundle that saveState() returns, under the keys tabtype, tabtitle (the
        // initial url) and contentview (the title); it always reports true.
        this.savedState = new Bundle();
        this.savedState.putInt("tabtype", this.tabType);
        this.savedState.putString("tabtitle", this.initialUrl);
        this.savedState.putString("contentview", this.title);
        return true;
    }

    @Override
    public final Bundle saveState() {
        return this.savedState;
    }

    @Override
    public final void onConfigurationChanged(Configuration config) {
        if ((TabControl.getInstance() != null) && (TabControl.getInstance().isCurrentTab(this))) {
            if (this.tabListener != null) {
                this.tabListener.onConfigurationChanged(config);
            }
            // The listener is told at once, while the overlay update runs 500 ms later on this
            // view's handler.
            this.handler.postDelayed(new ConfigurationChangeTask(this, config), 500L);
        }
    }

}
