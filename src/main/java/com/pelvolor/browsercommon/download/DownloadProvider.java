package com.pelvolor.browsercommon.download;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The download queue, one row per download in downloads.db. A row is inserted with status 192
 * (pending), which starts DownloadService; the service ends it as 200 (done) or 491 (failed),
 * with current_bytes as its progress and _data as the file it wrote.
 */
public final class DownloadProvider extends ContentProvider {

	public static final String AUTHORITY = "com.pelvolor.browsercn.downloads";

	public static final Uri contentUri = Uri.parse("content://" + AUTHORITY + "/downloads");

	public static final int STATUS_PENDING = 192;
	public static final int STATUS_SUCCESS = 200;
	public static final int STATUS_FAILED = 491;

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new DatabaseHelper(getContext());
		return true;
	}

	/** content://.../downloads/ID narrows the call to that row, whose id leads the arguments. */
	private static String where(Uri uri, String selection) {
		// Take a row uri such as .../downloads/7 with selection "status=?": the path segments are
		// downloads and 7, so the result is "_id=? AND (status=?)". The caller's text is bracketed
		// so an OR in it cannot reach past the id.
		if (uri.getPathSegments().size() < 2) {
			return selection;
		}
		return selection == null ? "_id=?" : "_id=? AND (" + selection + ")";
	}

	private static String[] args(Uri uri, String[] selectionArgs) {
		if (uri.getPathSegments().size() < 2) {
			return selectionArgs;
		}
		// Continuing the example, args {"192"} become {"7","192"}, in the same order as the
		// placeholders that where builds; with no caller args the id is the only one.
		String[] all = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
		all[0] = uri.getLastPathSegment();
		if (selectionArgs != null) {
			System.arraycopy(selectionArgs, 0, all, 1, selectionArgs.length);
		}
		return all;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Cursor cursor = helper.getReadableDatabase().query("downloads", projection,
				where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
		// Registering on contentUri rather than uri means a cursor for one row also refreshes when
		// any other row changes.
		cursor.setNotificationUri(getContext().getContentResolver(), contentUri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The copy lets status be added without touching the caller's values.
		ContentValues row = new ContentValues(values);
		if (!row.containsKey("status")) {
			row.put("status", STATUS_PENDING);
		}
		long id = helper.getWritableDatabase().insert("downloads", null, row);
		getContext().getContentResolver().notifyChange(contentUri, null);
		// A row inserted with another status, such as 200, is stored but never fetched by the
		// service.
		if (row.getAsInteger("status") == STATUS_PENDING) {
			getContext().startService(new Intent(getContext(), DownloadService.class));
		}
		return ContentUris.withAppendedId(contentUri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete("downloads", where(uri, selection), args(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(contentUri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update("downloads", values, where(uri, selection),
				args(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(contentUri, null);
		return count;
	}

	private static final class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, "downloads.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE downloads (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT,"
					+ " cookiedata TEXT, useragent TEXT, notificationpackage TEXT, notificationclass TEXT,"
					+ " visibility INTEGER, mimetype TEXT, hint TEXT, description TEXT, total_bytes INTEGER,"
					+ " current_bytes INTEGER DEFAULT 0, status INTEGER, _data TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
