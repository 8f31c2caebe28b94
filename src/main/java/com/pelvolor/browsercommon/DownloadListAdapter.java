/*
 * Binds each download row to its name, a state text and a progress bar. The status picks one of
 * three cases: success, pending, or anything else, which reads as failed.
 */
package com.pelvolor.browsercommon;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.download.DownloadProvider;

/**
 * A row of the download list over DownloadFileActivity.COLUMNS; it follows the queue as it
 * changes. A pending download shows its percentage when its size is known.
 */
final class DownloadListAdapter extends CursorAdapter {

	DownloadListAdapter(Context context, Cursor cursor) {
		// Passing true turns on auto-requery, so the list refreshes when the download data
		// changes.
		super(context, cursor, true);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.download_item, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		int status = cursor.getInt(2);
		long current = cursor.getLong(3);
		long total = cursor.getLong(4);
		((TextView) view.findViewById(R.id.download_name)).setText(cursor.getString(1));
		TextView state = (TextView) view.findViewById(R.id.download_state);
		ProgressBar progress = (ProgressBar) view.findViewById(R.id.download_progress);
		// The bar is shown only for pending downloads and hidden otherwise.
		progress.setVisibility(status == DownloadProvider.STATUS_PENDING ? View.VISIBLE : View.GONE);
		if (status == DownloadProvider.STATUS_SUCCESS) {
			state.setText(R.string.download_success);
		} else if (status != DownloadProvider.STATUS_PENDING) {
			state.setText(R.string.download_failed);
		} else if (total > 0) {
			progress.setIndeterminate(false);
			// The multiplication comes before the division, so the integer percentage is not
			// truncated to 0. For example, 512 of 2048 bytes gives 51200 / 2048 = 25, shown as
			// "25%".
			progress.setProgress((int) (current * 100 / total));
			state.setText(current * 100 / total + "%");
		} else {
			// A total of 0 or less means the size is unknown, so the bar spins and no percentage
			// is shown.
			progress.setIndeterminate(true);
			state.setText(R.string.download_running);
		}
	}
}
