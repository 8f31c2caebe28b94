/*
 * WebView that slides a separate toolbar FrameLayout in and out as the page is scrolled and flung.
 * Touch events must be passed in through handleTouchEvent, which feeds a GestureDetector. Its
 * ToolbarGestureListener calls animateToolbar, using the clampedY and scrollY recorded by
 * onOverScrolled. The slide-out animation hides the toolbar only when HideAfterAnimationListener
 * sees it end. Scroll positions go to an optional ScrollListener, from invalidate on SDK 7 and
 * from onScrollChanged on other versions.
 */
package com.pelvolor.browsercommon.ui;

import android.content.Context;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.util.Logger;

public final class ScrollAwareWebView extends WebView {
  Animation slideInAnimation;
  Animation slideOutAnimation;
  FrameLayout toolbar;
  View.OnFocusChangeListener focusListener;
  private GestureDetector gestureDetector;
  private ScrollListener scrollListener;
  private static int sdkVersion = Build.VERSION.SDK_INT;
  boolean clampedY = false;
  /**
   * scrollY starts at -1, so the top-of-page test in ToolbarGestureListener fails until
   * onOverScrolled has run.
   */
  int scrollY = -1;
  private Animation.AnimationListener animationListener = new HideAfterAnimationListener(this);

  private GestureDetector.OnGestureListener gestureListener = new ToolbarGestureListener(this);

  public ScrollAwareWebView(Context context, FrameLayout framelayout) {
    super(context);
    toolbar = framelayout;
    Logger.debug("NSWebView", "NSWebView Constructor");
    // Field initializers run before this body, so gestureListener is already set and
    // gestureDetector is null here.
    if(gestureDetector == null) {
      gestureDetector = new GestureDetector(getContext(), gestureListener);
    }
    slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_top);
    slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_of_top);
    slideOutAnimation.setAnimationListener(animationListener);
    // The listener is installed through super so that the overriding setOnFocusChangeListener
    // below does not store it as focusListener.
    super.setOnFocusChangeListener(new WebViewFocusListener(this));
  }

  /** Slides the toolbar in when show is true, otherwise slides it out. */
  static void animateToolbar(ScrollAwareWebView webView, boolean show) {
    if(show) {
      webView.toolbar.setVisibility(View.VISIBLE);
      webView.toolbar.clearAnimation();
      webView.toolbar.startAnimation(webView.slideInAnimation);
    } else {
      webView.toolbar.clearAnimation();
      webView.toolbar.startAnimation(webView.slideOutAnimation);
    }
  }

  public final void handleTouchEvent(MotionEvent motionevent) {
	  gestureDetector.onTouchEvent(motionevent);
  }

  public final void setScrollListener(ScrollListener scrolllistener) {
    scrollListener = scrolllistener;
  }

  @Override
  public final void invalidate() {
    super.invalidate();
    // On SDK 7 a scroll report goes out on every redraw, with zero as the second argument.
    // onScrollChanged skips its report on that version, so the two paths never both report.
    if(sdkVersion == 7 && scrollListener != null) {
    	this.scrollListener.onScrolled(getScrollY(), 0);
    }
  }

  @Override
  protected final void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
    Logger.info("jdoe", (new StringBuilder("clampedY = ")).append(clampedY).append(",  scrollY = ").append(scrollY).toString());
    this.clampedY = clampedY;
    this.scrollY = scrollY;

    super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
  }

  @Override
  public final void onScrollChanged(int i, int j, int k, int l) {
    try {
      Logger.info("jdoe", (new StringBuilder("oldY = ")).append(l).append(", mScrollY = ").append(j).toString());
      // Scrolling further down from a position past 20 px hides the toolbar at once: old 30, new
      // 45 hides it, while old 10, new 50 does not.
      if(l > 20 && j > l)
        toolbar.setVisibility(View.INVISIBLE);
      super.onScrollChanged(i, j, k, l);
    } catch(NullPointerException nullpointerexception) {
      Logger.error("NSWebView", "onScrollChanged", nullpointerexception);
    }
    if(sdkVersion != 7 && scrollListener != null)
      scrollListener.onScrolled(j, l);
  }

  // The listener installed in the constructor forwards focus changes to this one.
  @Override
  public final void setOnFocusChangeListener(View.OnFocusChangeListener onfocuschangelistener) {
    focusListener = onfocuschangelistener;
  }
}
