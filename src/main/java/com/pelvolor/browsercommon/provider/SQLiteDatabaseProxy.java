package com.pelvolor.browsercommon.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvolor.browsercommon.util.Logger;

/**
 * 通过此类操作数据库的增删改查等操作，在正式发布版本中，需捕获各种异常
 */
final public class SQLiteDatabaseProxy {

	/**
	 * Wraps one SQLiteDatabase so each operation logs and swallows exceptions instead of throwing.
	 * May be null.
	 */
	private SQLiteDatabase database;

	public SQLiteDatabaseProxy(SQLiteDatabase db) {
		database = db;
	}

	public int update(String table, ContentValues values, String where,
			String[] whereArgs) {
		// -1 means the call was skipped (null or closed database) or failed. This differs from 0,
		// which is a successful call that matched no rows.
		int rtn = -1;
		if (database != null && database.isOpen())
			try {
				rtn = database.update(table, values, where, whereArgs);
			} catch (Exception e) {
				Logger.error("SQLiteDatabaseProxy", "update", e);
			}
		return rtn;
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		int rtn = -1;
		if (database != null && database.isOpen())
			try {
				rtn = database.delete(table, whereClause, whereArgs);
			} catch (Exception e) {
				Logger.error("SQLiteDatabaseProxy", "delete", e);
			}
		return rtn;
	}

	/**
	 * -1 covers a skipped call, a thrown error, and SQLiteDatabase.insert's own failure result
	 * alike.
	 */
	public long insert(String table, String nullColumnHack, ContentValues values) {
		long id = -1;
		if (database != null && database.isOpen()) {
			try {
				id = database.insert(table, nullColumnHack, values);
			} catch (Exception e) {
				Logger.error("SQLiteDatabaseProxy", "insert", e);
			}
		}
		return id;
	}

	/**
	 * Returns null when the database is null or closed, or when the query throws. Callers must
	 * check for null before using or closing the cursor.
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		Cursor cursor = null;
		if (database != null && database.isOpen())
			try {
				cursor = database.rawQuery(sql, selectionArgs);
			} catch (Exception e) {
				Logger.error("SQLiteDatabaseProxy", "rawQuery", e);
			}
		return cursor;
	}

	/**
	 * This is a convenience method for calling
	 * <p>
	 * {@link SQLiteDatabase#query(boolean, String, String[], String, String[], String, String, String, String)}
	 * with the <i>distinct</i> parameter set to <code>false</code> .
	 * 
	 * @param table The table name to compile the query against.
	 * @param columns A list of which columns to return. Passing <code>null</code> will return all
	 *            columns, which is discouraged to prevent reading data from storage that isn' t
	 *            going to be used.
	 * @param selection A filter declaring which rows to return, formatted as an SQL
	 *            <code>WHERE</code> clause (excluding the <code>WHERE</code> itself). Passing
	 *            <code>null</code> will return all rows for the given table.
	 * @param orderBy How to order the rows, formatted as an SQL <code>ORDER BY</code> clause
	 *            (excluding the <code>ORDER BY</code> itself). Passing <code>null</code> will use
	 *            the default sort order, which may be unordered.
	 * @return A {@link Cursor} object, which is positioned before the first entry. Note that
	 *         <code>Cursors</code> are not synchronized, see the documentation for more details.
	 * @see Cursor
	 */
	public Cursor query(String table, String[] columns, String selection,
			String orderBy) {
		return queryInternal(table, columns, selection, null, null, null,
				orderBy, null);
	}

	/**
	 * This is a convenience method for calling
	 * 
	 * <p>
	 * {@link SQLiteDatabase#query(boolean, String, String[], String, String[], String, String, String, String)}
	 * with the <i>distinct</i> parameter set to <code>false</code> and the <i>groupBy</i>,
	 * <i>having</i>, <i>orderBy</i> and <i>limit</i> parameters set to <code>null</code> .
	 * 
	 * @param table The table name to compile the query against.
	 * @param columns A list of which columns to return. Passing <code>null</code> will return all
	 *            columns, which is discouraged to prevent reading data from storage that isn' t
	 *            going to be used.
	 * @param selection A filter declaring which rows to return, formatted as an SQL
	 *            <code>WHERE</code> clause (excluding the <code>WHERE</code> itself). Passing
	 *            <code>null</code> will return all rows for the given table.
	 * @param selectionArgs You may include ? s in selection, which will be replaced by the values
	 *            from selectionArgs, in order that they appear in the selection. The values will be
	 *            bound as Strings.
	 * @return A {@link Cursor} object, which is positioned before the first entry. Note that
	 *         <code>Cursors</code> are not synchronized, see the documentation for more details.
	 * @see Cursor
	 */
	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs) {
		return queryInternal(table, columns, selection, selectionArgs, null,
				null, null, null);
	}

	/**
	 * This is a convenience method for calling
	 * <p>
	 * {@link SQLiteDatabase#query(boolean, String, String[], String, String[], String, String, String, String)}
	 * with the <i>distinct</i> parameter set to <code>false</code> and the <i>groupBy</i>,
	 * <i>having</i> and <i>limit</i> parameters set to <code>null</code> .
	 * 
	 * @param table The table name to compile the query against.
	 * @param columns A list of which columns to return. Passing <code>null</code> will return all
	 *            columns, which is discouraged to prevent reading data from storage that isn' t
	 *            going to be used.
	 * @param selection A filter declaring which rows to return, formatted as an SQL
	 *            <code>WHERE</code> clause (excluding the <code>WHERE</code> itself). Passing
	 *            <code>null</code> will return all rows for the given table.
	 * @param selectionArgs You may include ? s in selection, which will be replaced by the values
	 *            from selectionArgs, in order that they appear in the selection. The values will be
	 *            bound as Strings.
	 * @param orderBy How to order the rows, formatted as an SQL <code>ORDER BY</code> clause
	 *            (excluding the <code>ORDER BY</code> itself). Passing <code>null</code> will use
	 *            the default sort order, which may be unordered.
	 * @return A {@link Cursor} object, which is positioned before the first entry. Note that
	 *         <code>Cursors</code> are not synchronized, see the documentation for more details.
	 * @see Cursor
	 */
	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String orderBy) {
		return queryInternal(table, columns, selection, selectionArgs, null,
				null, orderBy, null);
	}

	/**
	 * 
	 * @param table The table name to compile the query against.
	 * @param columns A list of which columns to return. Passing <code>null</code> will return all
	 *            columns, which is discouraged to prevent reading data from storage that isn' t
	 *            going to be used.
	 * @param selection A filter declaring which rows to return, formatted as an SQL
	 *            <code>WHERE</code> clause (excluding the <code>WHERE</code> itself). Passing
	 *            <code>null</code> will return all rows for the given table.
	 * @param selectionArgs You may include ? s in selection, which will be replaced by the values
	 *            from selectionArgs, in order that they appear in the selection. The values will be
	 *            bound as Strings.
	 * @param groupBy A filter declaring how to group rows, formatted as an SQL
	 *            <code>GROUP BY</code> clause (excluding the <code>GROUP BY</code> itself). Passing
	 *            <code>null</code> will cause the rows to not be grouped.
	 * @param having A filter declare which row groups to include in the cursor, if row grouping is
	 *            being used, formatted as an SQL <code>HAVING</code> clause (excluding the
	 *            <code>HAVING</code> itself). Passing <code>null</code> will cause all row groups
	 *            to be included, and is required when row grouping is not being used.
	 * @param orderBy How to order the rows, formatted as an SQL <code>ORDER BY</code> clause
	 *            (excluding the <code>ORDER BY</code> itself). Passing <code>null</code> will use
	 *            the default sort order, which may be unordered.
	 * @param limit Limits the number of rows returned by the query, formatted as LIMIT clause.
	 *            Passing null denotes no LIMIT clause.
	 */
	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		return queryInternal(table, columns, selection, selectionArgs, groupBy,
				having, orderBy, limit);
	}

	/**
	 * All query overloads end here with distinct fixed to false. Results come back as null rather
	 * than an exception.
	 */
	private Cursor queryInternal(String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		Cursor cursor = null;
		if (database != null && database.isOpen())
			try {
				cursor = database.query(false, table, columns, selection,
						selectionArgs, groupBy, having, orderBy, limit);
			} catch (Exception e) {
				Logger.error("SQLiteDatabaseProxy", "query", e);
			}
		return cursor;
	}

	/**
	 * The transaction methods check only for null, not isOpen. Errors, such as calling this with
	 * no transaction open, are logged and dropped.
	 */
	public void setTransactionSuccessful() {
		if (database != null)
			try {
				database.setTransactionSuccessful();
			} catch (Exception e) {
				Logger.error("SQLiteDatabaseProxy", "setTransactionSuccessful", e);
			}
	}

	/**
	 * A null sql string is skipped silently. Failures are logged under the "query" label.
	 */
	public void execSQL(String sql) {
		if (database != null && database.isOpen() && sql != null)
			try {
				database.execSQL(sql);
			} catch (Exception e) {
				Logger.error("SQLiteDatabaseProxy", "query", e);
			}
	}

	public void beginTransaction() {
		if (database != null)
			try {
				database.beginTransaction();
			} catch (Exception e) {
				Logger.error("SQLiteDatabaseProxy", "beginTransaction", e);
			}
	}

	public void endTransaction() {
		if (database != null)
			try {
				database.endTransaction();
			} catch (Exception e) {
				Logger.error("SQLiteDatabaseProxy", "endTransaction", e);
			}
	}

	/**
	 * Gives the raw database. Calls made through it bypass the null, open and exception checks
	 * above.
	 */
	public SQLiteDatabase getDatabase() {
		return database;
	}
}
