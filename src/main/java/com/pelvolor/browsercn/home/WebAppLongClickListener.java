/*
 * Logs a long press on a web-app cell and turns editing on for the current HomeBoard, which must
 * be the current overlay; returning false reports the long click as not consumed.
 */
package com.pelvolor.browsercn.home;

import android.view.View;

import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.ui.OverlayView;

final class WebAppLongClickListener implements View.OnLongClickListener {
	
	final WebAppAdapter adapter;
	
	WebAppLongClickListener(WebAppAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final boolean onLongClick(View v) {
		Logger.logEvent(adapter.context, "NetApps ", "long-press");
		((HomeBoard)OverlayView.getCurrent()).setEditing(true);
		return false;
	}

}
