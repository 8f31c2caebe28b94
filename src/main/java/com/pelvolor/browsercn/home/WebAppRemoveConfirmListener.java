/*
 * Positive button of the web-app removal dialog: it deletes the web app with the captured tag
 * through QuickAccessManager, and the AlertDialog closes itself after the button press.
 */
package com.pelvolor.browsercn.home;

import android.content.DialogInterface;

import com.pelvolor.browsercommon.bookmark.QuickAccessManager;

final class WebAppRemoveConfirmListener implements DialogInterface.OnClickListener {
	
	final WebAppAdapter adapter;
	private final String tag;

	WebAppRemoveConfirmListener(WebAppAdapter adapter, String tag) {
		this.adapter = adapter;
		this.tag = tag;
	}

	@Override
	public final void onClick(DialogInterface dialog, int i) {
		QuickAccessManager.deleteWebApp(adapter.context, tag);
		
	}

}
