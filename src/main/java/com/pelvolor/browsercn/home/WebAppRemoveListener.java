/*
 * Close-button handler for a manageable web app. It moves the captured cursor back to the cell's
 * row, reads the title and tag, and shows a yes/no dialog. The dialog text is the removed_webapp
 * string with the title in place of "%"; yes deletes by tag and no only closes.
 */
package com.pelvolor.browsercn.home;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.util.Logger;

final class WebAppRemoveListener implements View.OnClickListener {
	
	final WebAppAdapter adapter;
	private final Cursor cursor;
	private final int position;
	
	WebAppRemoveListener(WebAppAdapter adapter, Cursor cursor, int position) {
		this.adapter = adapter;
		this.cursor = cursor;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		Logger.logEvent(adapter.context, "NetApps ", "click-remove");
		// The cursor is shared with the adapter and may have moved during later binds, so it is
		// positioned on this row before it is read.
		cursor.moveToPosition(position);
		String title = cursor.getString(adapter.titleColumn);
		final String tag = cursor.getString(adapter.tagColumn);
		// String.replace swaps every "%" in the message, not just the first.
		new AlertDialog.Builder(adapter.context).setMessage(
				adapter.context.getResources().getString(R.string.removed_webapp).replace("%", title)).setPositiveButton(android.R.string.yes,
				new WebAppRemoveConfirmListener(adapter, tag)).setNegativeButton(android.R.string.no,
				new WebAppRemoveCancelListener(adapter)).show();
		
	}

}
