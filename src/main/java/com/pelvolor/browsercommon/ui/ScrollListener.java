/*
 * ScrollAwareWebView reports vertical scroll through this: new y, then old y or zero.
 */
package com.pelvolor.browsercommon.ui;

public interface ScrollListener {

	void onScrolled(int i, int j);

}
