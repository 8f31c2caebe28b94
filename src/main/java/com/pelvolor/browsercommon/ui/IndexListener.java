/*
 * Single-method callback that receives a new integer index.
 */
package com.pelvolor.browsercommon.ui;

public interface IndexListener {
	
	void onIndexChanged(int i);
	
}
