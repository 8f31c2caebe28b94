/*
 * Focus listener installed by ScrollAwareWebView. On SDK 7 only, it zeroes the top and bottom
 * padding of one child of a focused ScrollAwareWebView. It then passes the focus change to the web
 * view's focusListener, when one is set.
 */
package com.pelvolor.browsercommon.ui;

import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

final class WebViewFocusListener implements View.OnFocusChangeListener {
  final ScrollAwareWebView webView;

  WebViewFocusListener(ScrollAwareWebView webView) {
    this.webView = webView;
  }

  @Override
  public final void onFocusChange(View view, boolean hasFocus) {
    if(Build.VERSION.SDK_INT == 7 && (view instanceof ScrollAwareWebView)) {
      ScrollAwareWebView focusedWebView = (ScrollAwareWebView)view;
      // With exactly two children the first one is adjusted, unless it is a FrameLayout, in which
      // case the second is. Left and right padding are kept.
      if(focusedWebView.getChildCount() == 2) {
        View child = focusedWebView.getChildAt(0);
        if(child instanceof FrameLayout)
          child = focusedWebView.getChildAt(1);
        child.setPadding(child.getPaddingLeft(), 0, child.getPaddingRight(), 0);
      }
    }
    if(webView.focusListener != null)
      webView.focusListener.onFocusChange(view, hasFocus);
  }
}
