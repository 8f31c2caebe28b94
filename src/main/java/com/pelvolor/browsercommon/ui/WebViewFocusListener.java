package com.pelvolor.browsercommon.ui;

import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

final class WebViewFocusListener implements View.OnFocusChangeListener {
  final ScrollAwareWebView webView;

  WebViewFocusListener(ScrollAwareWebView ScrollAwareWebView1) {
    webView = ScrollAwareWebView1;
  }

  @Override
  public final void onFocusChange(View view, boolean flag) {
    // On API level 7, clears the top and bottom padding of whichever of exactly two children is
    // not a FrameLayout, preferring the first.
    if(Build.VERSION.SDK_INT == 7 && (view instanceof ScrollAwareWebView)) {
      ScrollAwareWebView webview1 = (ScrollAwareWebView)view;
      if(webview1.getChildCount() == 2) {
        View view1 = webview1.getChildAt(0);
        if(view1 instanceof FrameLayout)
          view1 = webview1.getChildAt(1);
        view1.setPadding(view1.getPaddingLeft(), 0, view1.getPaddingRight(), 0);
      }
    }
    // Then forwards to the listener given through setOnFocusChangeListener, if any.
    if(webView.focusListener != null)
      webView.focusListener.onFocusChange(view, flag);
  }
}
