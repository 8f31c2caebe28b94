package com.pelvolor.browsercommon.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.pelvolor.browsercommon.util.Logger;

/**
 * Shows or hides the toolbar on vertical flings; every fling is reported as consumed.
 */
final class ToolbarGestureListener extends GestureDetector.SimpleOnGestureListener {
  final ScrollAwareWebView webView;

  ToolbarGestureListener(ScrollAwareWebView ScrollAwareWebView1) {
    webView = ScrollAwareWebView1;
  }

  @Override
  public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
  {
    Logger.info("jdoe", (new StringBuilder("onFling:")).append(webView.getScrollY()).toString());
    float f2 = motionevent1.getX() - motionevent.getX();
    float f3 = motionevent1.getY() - motionevent.getY();
    // Ignores flings that are mostly horizontal or travel 2 px or less vertically.
    if(Math.abs(f2) >= Math.abs(f3) || f3 <= 2.0F && f3 >= -2F)
        return true;
    // Finger moved down: show when overscrolled at the top, or at the top with a downward speed of
    // at least 400 px/s.
    if(f3 > 0.0F && !webView.toolbar.isShown()) {
      Logger.info("jdoe", "motion down gesture");
      if(webView.clampedY && webView.scrollY == 0) {
        ScrollAwareWebView.animateToolbar(webView, true);
      } else
      if(webView.getScrollY() == 0 && f1 >= 400.0F) {
        ScrollAwareWebView.animateToolbar(webView, true);
      }
    } else if(f3 <= 0.0F && webView.toolbar.isShown()) {
      Logger.info("jdoe", "motion up gesture");
      if(webView.clampedY && webView.scrollY == 0) {
        ScrollAwareWebView.animateToolbar(webView, false);
      } else
      if(f1 <= -200F) {
        ScrollAwareWebView.animateToolbar(webView, false);
      }
    }
    return true;
  }
}
