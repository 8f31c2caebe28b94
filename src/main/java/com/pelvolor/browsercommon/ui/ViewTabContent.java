/*
 * Tab content provider that returns the view given at construction. The byte-taking constructor
 * ignores its extra argument.
 */
package com.pelvolor.browsercommon.ui;

import android.view.View;

final class ViewTabContent implements TabContentProvider {
  final NSTabHost host;
  private final View view;

  private ViewTabContent(NSTabHost nstabhost, View view1) {
    host = nstabhost;
    view = view1;
  }

  ViewTabContent(NSTabHost nstabhost, View view1, byte b) {
    this(nstabhost, view1);
  }

  @Override
  public final View getContentView() {
    return view;
  }

}
