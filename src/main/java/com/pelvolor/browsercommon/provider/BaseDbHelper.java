package com.pelvolor.browsercommon.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the app's database helpers. It opens one SQLite file through an inner SQLiteOpenHelper
 * and hands the database out wrapped in a SQLiteDatabaseProxy; subclasses create and upgrade
 * their tables in onCreate/onUpgrade.
 */
public abstract class BaseDbHelper {

	private final SQLiteOpenHelper openHelper;

	protected BaseDbHelper(Context context, String name, int version) {
		openHelper = new SQLiteOpenHelper(context, name, null, version) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				BaseDbHelper.this.onCreate(db);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				BaseDbHelper.this.onUpgrade(db, oldVersion, newVersion);
			}
		};
	}

	public void onCreate(SQLiteDatabase db) {
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void close() {
		openHelper.close();
	}

	/**
	 * The database opened for reading and writing (created or upgraded first if needed).
	 */
	public SQLiteDatabaseProxy getProxy() {
		return new SQLiteDatabaseProxy(openHelper.getWritableDatabase());
	}

	public SQLiteDatabaseProxy getWritableProxy() {
		return getProxy();
	}

	public SQLiteDatabaseProxy readDatabase() {
		return getProxy();
	}

	public SQLiteDatabaseProxy writeDatabase() {
		return getProxy();
	}

	public SQLiteDatabaseProxy getDatabase() {
		return getProxy();
	}

	public SQLiteDatabaseProxy getReadableDatabase() {
		return getProxy();
	}

	public SQLiteDatabaseProxy getWritableDatabase() {
		return getProxy();
	}
}
