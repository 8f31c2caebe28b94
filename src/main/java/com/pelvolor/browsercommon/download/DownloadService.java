/*
 * Drains the download queue on the IntentService worker thread. Each pass queries the pending rows
 * oldest first and downloads the first one, and download ends by writing the row's final status,
 * which drops it from the next pass. During the copy the row's progress goes to the provider. Each
 * row gets one notification, keyed by its id, so the running text is replaced by the outcome. The
 * channel created in onCreate must exist before any notification is posted.
 */
package com.pelvolor.browsercommon.download;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the queue's pending rows one after another over HTTP, with each row's cookie and user
 * agent, into the download folder under the row's hint name; each start works until no row is
 * pending. A notification per row opens the row's notification class.
 */
public class DownloadService extends IntentService {

	private NotificationManager notificationManager;

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// On Android 8 and later a notification posted to a channel id with no channel is not
		// shown, so this must come before any showNotification.
		notificationManager.createNotificationChannel(new NotificationChannel("downloads",
				getText(R.string.download_list_title), NotificationManager.IMPORTANCE_LOW));
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ContentResolver resolver = getContentResolver();
		String[] pending = new String[] { String.valueOf(DownloadProvider.STATUS_PENDING) };
		for (;;) {
			// The projection order fixes the indexes that download and showNotification read: 0
			// _id, 1 uri, 2 cookiedata, 3 useragent, 4 hint, 5 mimetype, 6 notificationpackage, 7
			// notificationclass.
			Cursor cursor = resolver.query(DownloadProvider.contentUri, new String[] { "_id", "uri",
					"cookiedata", "useragent", "hint", "mimetype", "notificationpackage",
					"notificationclass" }, "status=?", pending, "_id");
			if (cursor == null) {
				return;
			}
			try {
				// When no pending row is left, this start of the service ends.
				if (!cursor.moveToFirst()) {
					return;
				}
				download(resolver, cursor);
			} finally {
				cursor.close();
			}
		}
	}

	private void download(ContentResolver resolver, Cursor row) {
		Uri rowUri = ContentUris.withAppendedId(DownloadProvider.contentUri, row.getLong(0));
		File file = new File(BrowserSettings.getInstance().getDownloadPath(), row.getString(4));
		ContentValues values = new ContentValues();
		values.put("_data", file.getPath());
		// Any path that does not reach a full copy keeps the failed status, whether it is a
		// non-200 answer or an IOException.
		int status = DownloadProvider.STATUS_FAILED;
		showNotification(row, R.string.download_running);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(row.getString(1)).openConnection();
			if (row.getString(2) != null) {
				connection.setRequestProperty("Cookie", row.getString(2));
			}
			if (row.getString(3) != null) {
				connection.setRequestProperty("User-Agent", row.getString(3));
			}
			try {
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					if (connection.getContentLength() > 0) {
						// getContentLength gives -1 when the length is unknown, so neither that
						// nor 0 is stored.
						values.put("total_bytes", connection.getContentLength());
					}
					// A row queued without a type takes the server's, less its parameters.
					String type = connection.getContentType();
					if (row.getString(5) == null && type != null) {
						// For example "text/html; charset=utf-8" is stored as "text/html".
						values.put("mimetype", type.split(";")[0].trim());
					}
					// The path, size and type are written before the copy so readers see them
					// while bytes arrive.
					resolver.update(rowUri, values, null, null);
					copy(resolver, rowUri, connection.getInputStream(), file);
					status = DownloadProvider.STATUS_SUCCESS;
				}
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			Logger.error("DownloadService", "download " + row.getString(1), e);
		}
		// A failed download leaves no partial file behind.
		if (status != DownloadProvider.STATUS_SUCCESS) {
			file.delete();
		}
		// The final update repeats _data and any size and type along with the status.
		values.put("status", status);
		resolver.update(rowUri, values, null, null);
		showNotification(row, status == DownloadProvider.STATUS_SUCCESS ? R.string.download_success
				: R.string.download_failed);
	}

	/** Writes the body into file, storing the bytes written as current_bytes about twice a second. */
	private static void copy(ContentResolver resolver, Uri rowUri, InputStream in, File file)
			throws IOException {
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		ContentValues progress = new ContentValues();
		long written = 0;
		long lastUpdate = System.currentTimeMillis();
		try {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				written += count;
				// The clock check limits provider writes, and the change notifications they send,
				// to about two a second however small the reads are.
				if (System.currentTimeMillis() - lastUpdate >= 500) {
					lastUpdate = System.currentTimeMillis();
					progress.put("current_bytes", written);
					resolver.update(rowUri, progress, null, null);
				}
			}
		} finally {
			out.close();
			in.close();
		}
		// The last count is written after the loop, since the throttled updates can stop up to
		// half a second short of the end.
		progress.put("current_bytes", written);
		resolver.update(rowUri, progress, null, null);
	}

	private void showNotification(Cursor row, int textId) {
		Intent open = new Intent().setClassName(row.getString(6), row.getString(7));
		// Android 12 and later require a mutability flag on every PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, open,
				PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(this, "downloads")
				.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(row.getString(4))
				.setContentText(getText(textId)).setContentIntent(contentIntent).build();
		// The id is the row's _id cut to an int, so each row's notifications replace each other.
		notificationManager.notify((int) row.getLong(0), notification);
	}
}
