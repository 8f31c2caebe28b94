/*
 * Single-method contract for anything that can be told to refresh itself.
 */
package com.pelvolor.browsercommon.ui;

public interface Refreshable {
	public void refresh();
}
