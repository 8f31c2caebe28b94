/*
 * Callback handed a selected URL string.
 */
package com.pelvolor.browsercommon.ui;

public interface UrlSelectionListener {
  public abstract void onUrlSelected(String s);
}
