/*
 * Tab indicator whose view is looked up by id in host.pager once, at construction, so that view
 * must already be there. The extra byte argument is ignored.
 */
package com.pelvolor.browsercommon.ui;

import android.view.View;

final class IdTabIndicator implements TabIndicatorProvider {
  final NSTabHost host;
  private final View view;

  private IdTabIndicator(NSTabHost nstabhost, int i) {
    host = nstabhost;
    view = host.pager.findViewById(i);
  }

  IdTabIndicator(NSTabHost nstabhost, int i, byte b) {
    this(nstabhost, i);
  }

  @Override
  public final View getIndicatorView() {
    return view;
  }
}
