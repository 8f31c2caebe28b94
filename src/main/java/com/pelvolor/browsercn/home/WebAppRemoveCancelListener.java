/*
 * Negative button of the web-app removal dialog: it cancels the dialog and changes no data.
 */
package com.pelvolor.browsercn.home;

import android.content.DialogInterface;

final class WebAppRemoveCancelListener implements DialogInterface.OnClickListener {
	
	final WebAppAdapter adapter;
	
	WebAppRemoveCancelListener(WebAppAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int i) {
		dialog.cancel();
	}

}
