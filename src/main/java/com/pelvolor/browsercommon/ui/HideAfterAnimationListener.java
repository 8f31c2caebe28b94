/*
 * Listens to the toolbar's slide-out animation and makes the toolbar INVISIBLE only when the
 * animation ends, so the slide stays visible while it runs. The repeat and start callbacks do
 * nothing.
 */
package com.pelvolor.browsercommon.ui;

import android.view.View;
import android.view.animation.Animation;

final class HideAfterAnimationListener implements Animation.AnimationListener {
  final ScrollAwareWebView webView;

  HideAfterAnimationListener(ScrollAwareWebView webView) {
    this.webView = webView;
  }

  @Override
  public final void onAnimationEnd(Animation animation) {
    webView.toolbar.setVisibility(View.INVISIBLE);
  }

  @Override
  public final void onAnimationRepeat(Animation animation) {
  }

  @Override
  public final void onAnimationStart(Animation animation) {
  }
}
