/*
 * Supplies a tab's indicator view; IdTabIndicator finds one by id.
 */
package com.pelvolor.browsercommon.ui;

import android.view.View;

interface TabIndicatorProvider {
  public abstract View getIndicatorView();
}
