/*
 * Turns vertical flings on the web view into toolbar slide-in and slide-out animations. Flings
 * that are mostly horizontal, or that move 2 px or less vertically, are ignored. Every fling is
 * reported as consumed.
 */
package com.pelvolor.browsercommon.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.pelvolor.browsercommon.util.Logger;

final class ToolbarGestureListener extends GestureDetector.SimpleOnGestureListener {
  final ScrollAwareWebView webView;

  ToolbarGestureListener(ScrollAwareWebView webView) {
    this.webView = webView;
  }

  @Override
  public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    Logger.info("jdoe", (new StringBuilder("onFling:")).append(webView.getScrollY()).toString());
    float dx = e2.getX() - e1.getX();
    float dy = e2.getY() - e1.getY();
    if(Math.abs(dx) >= Math.abs(dy) || dy <= 2.0F && dy >= -2F)
        return true;
    // A downward fling shows a hidden toolbar when the last overscroll was clamped at the top, or
    // when the page is at scroll 0 and velocity is at least 400. For example, dy 80 and velocityY
    // 500 at the top show it.
    if(dy > 0.0F && !webView.toolbar.isShown()) {
      Logger.info("jdoe", "motion down gesture");
      if(webView.clampedY && webView.scrollY == 0) {
        ScrollAwareWebView.animateToolbar(webView, true);
      } else
      if(webView.getScrollY() == 0 && velocityY >= 400.0F) {
        ScrollAwareWebView.animateToolbar(webView, true);
      }
    } else if(dy <= 0.0F && webView.toolbar.isShown()) {
      Logger.info("jdoe", "motion up gesture");
      if(webView.clampedY && webView.scrollY == 0) {
        ScrollAwareWebView.animateToolbar(webView, false);
      } else
      if(velocityY <= -200F) {
        ScrollAwareWebView.animateToolbar(webView, false);
      }
    }
    return true;
  }
}
