package com.pelvolor.browsercommon;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.widget.Toast;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.download.DownloadProvider;

/**
 * Queues downloads off the UI thread: each ContentValues becomes a row of the download queue,
 * which starts the download service; the user is then told the download began.
 */
public class DownloadTask extends AsyncTask<ContentValues, Void, Void> {

	@Override
	protected Void doInBackground(ContentValues... rows) {
		for (ContentValues values : rows) {
			BrowserApp.app.getContentResolver().insert(DownloadProvider.contentUri, values);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		Toast.makeText(BrowserApp.app, R.string.toast_download_begin, Toast.LENGTH_SHORT).show();
	}
}
