/*
 * Supplies a tab's content view; ViewTabContent returns a fixed one.
 */
package com.pelvolor.browsercommon.ui;

import android.view.View;

interface TabContentProvider {
  public abstract View getContentView();
}
