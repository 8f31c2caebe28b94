/*
 * Downloads a touch icon into memory on a background thread. It then writes the bytes into the
 * touch_icon column of every urls row whose url equals the page url. It is run with the icon url
 * as its single argument.
 */
package com.pelvolor.browsercommon;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.pelvolor.browsercommon.provider.DatabaseHelper;
import com.pelvolor.browsercommon.provider.SQLiteDatabaseProxy;
import com.pelvolor.browsercommon.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads a page's touch icon in the background and keeps it with the page's rows.
 */
final class TabPanel extends AsyncTask<String, Void, Void> {
	private final Context context;
	private final String pageUrl;

	TabPanel(Context context, String pageUrl) {
		this.context = context;
		this.pageUrl = pageUrl;
	}

	@Override
	protected final Void doInBackground(String... iconUrl) {
		try {
			// Only the first argument is read, so execute must be given at least one url.
			InputStream in = new URL(iconUrl[0]).openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4096];
				// Reads 4 KB at a time until the end of the stream, so the whole icon is held in
				// memory before it is stored.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			SQLiteDatabaseProxy db = DatabaseHelper.getInstance(context).writeDatabase();
			// If no writable database is available, the icon is dropped without any message.
			if (db != null) {
				ContentValues values = new ContentValues();
				values.put("touch_icon", out.toByteArray());
				db.update("urls", values, "url = ?", new String[] { pageUrl });
			}
		} catch (Exception e) {
			// Network and database errors are only logged, and nothing is retried.
			Logger.error("WebViewTab", "touch icon", e);
		}
		return null;
	}
}
