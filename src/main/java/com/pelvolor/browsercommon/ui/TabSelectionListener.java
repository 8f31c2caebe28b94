/*
 * Receives the index of a clicked tab from TabClickListener.
 */
package com.pelvolor.browsercommon.ui;

interface TabSelectionListener {
  public abstract void onTabSelected(int i);
}
