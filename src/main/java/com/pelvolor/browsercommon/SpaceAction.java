/*
 * One clearing step of the manage-space screen, run through its single method.
 */
package com.pelvolor.browsercommon;

interface SpaceAction {
	public void run();
}
