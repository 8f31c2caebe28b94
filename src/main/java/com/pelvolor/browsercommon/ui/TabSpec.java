/*
 * Builder for one tab of an NSTabHost. setIndicatorId and setContentView wrap an indicator view id
 * and a content view in providers and return this for chaining. getTag returns the name given at
 * construction.
 */
package com.pelvolor.browsercommon.ui;

import android.view.View;

public final class TabSpec {
  final NSTabHost host;
  TabContentProvider contentProvider;
  TabIndicatorProvider indicatorProvider;
  private String tabTag;

  private TabSpec(NSTabHost nstabhost, String s) {
    host = nstabhost;
    tabTag = s;
  }

  /**
   * The byte argument is ignored.
   */
  TabSpec(NSTabHost nstabhost, String s, byte b) {
    this(nstabhost, s);
  }

  public final TabSpec setIndicatorId(int i) {
    indicatorProvider = new IdTabIndicator(host, i, (byte) 0);
    return this;
  }

  public final TabSpec setContentView(View view) {
    contentProvider = new ViewTabContent(host, view, (byte) 0);
    return this;
  }

  public final String getTag() {
    return tabTag;
  }
}
