/*
 * Runnable posted one second after the add cell is tapped in edit mode; it ends editing on the
 * current overlay, which must be a HomeBoard for the cast to hold.
 */
package com.pelvolor.browsercn.home;

import com.pelvolor.browsercommon.ui.OverlayView;

final class WebAppDelayedRefresh implements Runnable {
	
	final WebAppClickListener clickListener;
	
	WebAppDelayedRefresh(WebAppClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void run() {
		((HomeBoard)OverlayView.getCurrent()).setEditing(false);
	}

}
