package com.pelvolor.browsercommon.bookmark;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebIconDatabase;
import android.widget.Toast;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.util.CursorUtils;
import com.pelvolor.browsercommon.util.ProgressUtils;
import com.pelvolor.browsercommon.util.UrlUtils;
import com.pelvolor.browsercommon.provider.BrowserProvider;
import com.pelvolor.browsercommon.provider.DatabaseHelper;
import com.pelvolor.browsercommon.provider.SQLiteDatabaseProxy;

import java.util.Date;

/**
 * Helper class for managing the URL history, bookmarks and searches,
 * including updating, deleting and retrieval.
 */
public final class BookmarkHistory {

	static final String LOG_TAG = BrowserApp.logTag + ".Urls";
	static final boolean DEBUG = BrowserApp.debugMode;

	/** Escapes \, % and _ so the text matches literally in a LIKE pattern with ESCAPE '\'. */
	static String escapeLike(String text) {
		// Backslash is doubled first so the escapes added afterwards for % and _ are not escaped a
		// second time; for example 50%_off becomes 50\%\_off.
		return text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
	}
	
	

	// number of saved bookmarks
	public static int getBookmarkCount(Context context) {
		// Counts rows whose bookmark column has bit 2 set; stays 0 when the database is
		// unavailable or the cursor is null or empty.
		int count = 0;
		SQLiteDatabaseProxy db = DatabaseHelper.getInstance(context).readDatabase();
		if (db != null) {
			String sql = "select count(_id) from urls where bookmark & 2";
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
			CursorUtils.closeQuietly(cursor);
		}
		return count;
	}

	/**
	 * Other methods read these columns by index: getInt(0) is _id, getString(1) url, getInt(2)
	 * visits and getInt(4) the flag bits, so reordering entries breaks recordVisit, addBookmark,
	 * removeBookmark and deleteHistoryWhere.
	 */
	final public static String[] HISTORY_PROJECTION = new String[] { "_id", // 0
			"url", // 1
			"visits", // 2
			"date", // 3
			"bookmark", // 4
			"title", // 5
			"favicon", // 6
			"touch_icon", // 7
			"user_entered", // 8
			"parent" // 9
	};
	/**
	 * Used by truncateHistory, which reads index 0 as the row id to delete.
	 */
	final public static String[] DATE_PROJECTION = new String[] { "_id", "date", };

	/**
	 * Increments the visit count of a known URL, or adds a new history entry.
	 * 
	 * @param url
	 * @return the resulting visit count
	 */
	public static final int recordVisit(String url) {
		// Stays 1 when no database is available, when a new row is inserted, or when an
		// IllegalStateException is caught.
		int visits = 1;
		if (DEBUG) {
			Log.d(LOG_TAG, "updateVisitedHistory: url=" + url);

		}
		SQLiteDatabaseProxy db = DatabaseHelper.getInstance(BrowserApp.app).readDatabase();
		if (db == null) {
			return visits;
		}

		Cursor c = null;
		try {
			c = queryHistoryLike(url, null);
			// queryHistoryLike can match several spellings of the URL; only the first row returned
			// is updated.
			if (c != null && !c.isClosed() && c.moveToFirst()) {
				if (DEBUG)
					Log.d(LOG_TAG, "updateVisitedHistory url = " + url);

				long now = new Date().getTime();
				String id = String.valueOf(c.getInt(0));
				int bookmark = c.getInt(4);

				ContentValues map = new ContentValues();
				// Example: a row with visits 4 and bookmark 2 becomes visits 5 and bookmark 3,
				// keeping its bookmark bit while gaining history bit 1.
				visits = c.getInt(2) + 1;
				map.put("visits", visits);
				map.put("date", now);
				map.put("bookmark", bookmark | 1);
				db.update("urls", map, "_id = ?", new String[] { id });
			} else {
				if (DEBUG) {
					Log.d(LOG_TAG, "addNewHistory url = " + url);
				}
				long now = new Date().getTime();
				// Prunes old plain-history rows before one more row is added.
				truncateHistory(db);
				ContentValues map = new ContentValues();
				map.put("url", url);
				map.put("visits", 1);
				map.put("date", now);
				map.put("bookmark", 1);
				map.put("title", url);
				map.put("user_entered", 0);
				db.insert("urls", "url", map);
				visits = 1;
			}

		} catch (IllegalStateException e) {
			if (DEBUG) {
				Log.e(LOG_TAG, "updateVisitedHistory", e);
			}
			visits = 1;
		} finally {
			CursorUtils.closeQuietly(c);
		}
		return visits;
	}

	
	/**
	 * Returns an open cursor over rows with bit 1 set, most visited first; the limit is appended
	 * to the ORDER BY text, so limit 10 yields visits DESC limit 0,10 and at most 10 rows. Returns
	 * null without a database.
	 */
	public static final Cursor getTopVisited(int limit) {
	
		SQLiteDatabaseProxy db = DatabaseHelper.getInstance(BrowserApp.app)
				.readDatabase();
		if (db == null) {
			return null;
		}
		String whereClaues = "bookmark&?";
		String[] selectionArgs = new String[] { String.valueOf(1) };
		String orderBy = "visits DESC limit 0," + limit;
		return db.query("urls", HISTORY_PROJECTION, whereClaues, selectionArgs,
				orderBy);
	}

	

	final public static Uri BOOKMARKS_URI = Uri
			.parse("content://" + BrowserProvider.AUTHORITY + "/bookmarks");

	/**
	 * Query the ids of all URLs that match either URL, ignoring query
	 * parameters.
	 * 
	 * @param url
	 *            URL to match; falls back to matches when null
	 * @param matches
	 *            second URL to match
	 * @param appliesToHost
	 *            whether to restrict the result to bookmarks
	 * @return Cursor over the matching ids, or null if matches is null or we
	 *         do not have a database.
	 */
	public static Cursor queryUrlMatches(String url, String matches,
			boolean appliesToHost) {

		Cursor cursor = null;
		if (matches != null) {
			SQLiteDatabaseProxy db = DatabaseHelper.getInstance(BrowserApp.app)
					.readDatabase();
			if (db != null) {
				if (url == null) {
					url = matches;
				}
				String urlAnyParam = stripQuery(url);
				String matchesAnyParam = stripQuery(matches);
				String[] selectionArray = new String[] {  // selectionArgs
						urlAnyParam,
						matchesAnyParam,
						escapeLike(urlAnyParam) + '?',
						escapeLike(matchesAnyParam) + '?'
						};
				String selectionBuilder = "url == ? OR url == ? OR url LIKE ? || '%' ESCAPE '\\' OR url LIKE ? || '%' ESCAPE '\\'";
				// The four alternatives are parenthesised so the bit-2 test limits all of them,
				// not only the last OR term.
				if (appliesToHost) {
					selectionBuilder = "(" + selectionBuilder + ") AND bookmark & 2";
				}
				cursor = db.query("urls", new String[] { "_id" },
						selectionBuilder, selectionArray, null);
			}
		}
		return cursor;
	}

	
	/**
	 * Passing null makes deleteHistoryWhere act on every row of urls.
	 */
	final public static void clearHistory() {

		deleteHistoryWhere(null);
	}

	
	public static void addBookmark(Context context, String l, String t) {
		// Delegates with parent 0, so a newly inserted row gets date 0 rather than the current
		// time.
		addBookmark(context, l, t, 0);
	}

	public static void addBookmark(Context context, String url,
			String title, int parent) {
		Cursor c = null;
		SQLiteDatabaseProxy db = DatabaseHelper.getInstance(BrowserApp.app)
				.readDatabase();
		if (db == null) {
			return;
		}
		ContentValues vals = new ContentValues();
		vals.put("title", title);
		vals.put("url", url);
		vals.put("parent", parent);
		// Only parent 1 stamps the current time; on insert any other parent gets date 0, while
		// updates leave the existing date alone.
		if (parent == 1) {
			vals.put("date", System.currentTimeMillis());
		}

		try {
			c = queryHistoryLike(url, null);
			if (c != null && !c.isClosed()) {
				c.moveToFirst();
				boolean update = false;
				// Looks for a matched row that BookmarkFlags.isBookmark accepts and rewrites it in
				// place, stopping at the first, so re-adding a bookmarked URL updates title, url
				// and parent instead of adding a row.
				while (c.moveToNext()) {
					if (BookmarkFlags.isBookmark(c.getInt(4))) {
						if (DEBUG) {
							Log.d(LOG_TAG, "find same bookmark id=" + c.getInt(0)
									+ ", then update it");
						}
						db.update("urls", vals, "_id = " + c.getInt(0), null);
						update = true;
						break;
					}
				}

				if (!update) {
					// No bookmarked variant was found, so an existing history row is converted by
					// ORing in bit 2, e.g. flags 1 become 3, keeping its visit data.
					if (c.getCount() > 0) {
						c.moveToFirst();
						int bookmark = c.getInt(4) | 2;
						vals.put("bookmark", bookmark);
						db.update("urls", vals, "_id = " + c.getInt(0), null);
						if (DEBUG) {
							Log.d(LOG_TAG,
									"change history id=" + c.getInt(0)
											+ " to bookmark");
						}
					} else {
						// A brand-new bookmark starts with no visits and flag value 2 only,
						// without the history bit.
						if (parent != 1) {
							vals.put("date", 0);
						}
						vals.put("bookmark", 2);
						vals.put("visits", 0);
						db.insert("urls", null, vals);
						if (DEBUG) {
							Log.d(LOG_TAG, "insert a new bookmark");
						}
					}
				}
			}
		} catch (IllegalStateException e) {
			if (!DEBUG) {
				Log.e(LOG_TAG, "addBookmark", e);
			}
			// Clearing context suppresses the confirmation toast after a failed database step.
			context = null;
		} finally {
			if (c != null)
				c.close();
		}

		try {
			// Asks WebView's icon database to keep this page's favicon; removeBookmark releases it
			// again, and deleteHistoryWhere releases icons of entries that are not bookmarks.
			WebIconDatabase.getInstance().retainIconForPageUrl(url);
		} catch (RuntimeException e) {
			if (!DEBUG) {
				Log.e(LOG_TAG, "addBookmark", e);
			}
		}

		if (context != null) {
			Toast.makeText(context, R.string.added_to_bookmarks,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Selects rows with neither bit 2 nor bit 4, oldest date first; when at least 250 exist, up to
	 * 5 of the oldest are deleted. Example: with 260 such rows, 5 go and 255 remain, so the set
	 * shrinks a few rows per new URL recorded.
	 */
	static private void truncateHistory(SQLiteDatabaseProxy db) {
		if (db == null) {
			return;
		}
		Cursor cursor = null;
		try {
			StringBuffer whereClause = new StringBuffer();
			whereClause.append("bookmark & 2=0 AND bookmark & 4=0");
			cursor = db.query("urls", DATE_PROJECTION,
					whereClause.toString(), null, "date");

			if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()
					&& cursor.getCount() >= 250) {
				for (int i = 0; i < 5; i++) {
					db.delete("urls", "_id = " + cursor.getInt(0),
							(String[]) null);

					if (false == cursor.moveToNext()) {
						break;
					}
				}
			}
		} catch (IllegalStateException e) {
			Log.e(LOG_TAG, "truncateHistory", e);
		} finally {
			CursorUtils.closeQuietly(cursor);
		}
	}

	/**
	 * Hot links, as judged by BookmarkFlags.isHotLink, keep their row and get visits reset to 3 by
	 * _id; other URLs lose their history through deleteHistoryWhere, using an exact url match
	 * quoted by appendEscapedSQLString.
	 */
	final public static void updateHotLinkVisits(String url, int bookmark, int _id) {
			StringBuilder whereClause = new StringBuilder();
			whereClause.append("url = ");
			DatabaseUtils.appendEscapedSQLString(whereClause, url);
			if (BookmarkFlags.isHotLink(bookmark)) {
	if (DEBUG) Log.d(LOG_TAG, "updateHotLink2InitialValue");
				
				SQLiteDatabaseProxy db = DatabaseHelper.getInstance(BrowserApp.app)
						.readDatabase();
				if (db == null) {
					return;
				}
				
				ContentValues vals = new ContentValues();
				vals.put("visits", 3);
				 StringBuilder builder = new StringBuilder();
				 builder.append("_id == ").append(_id);
				
				db.update("urls", vals, builder.toString(), null);
				
			} else {
				deleteHistoryWhere(whereClause.toString());
			}
		}

	
	public static void updateTitleByUrl(String url, String title) {
		if (DEBUG)
			Log.d(LOG_TAG, "updateTitleByUrl start .....");
		ProgressUtils.runAsync(new TitleUpdateTask(url, title));
	}

	public static void updateBookmarkFavicon(String url, String originalUrl,
			Bitmap favicon) {
		if (DEBUG)
			Log.d(LOG_TAG, "updateBookmarkFavicon start .....");

		// The writable database is fetched on the calling thread and handed to the task together
		// with both URLs and the bitmap.
		SQLiteDatabaseProxy db = DatabaseHelper.getInstance(BrowserApp.app)
				.writeDatabase();
		ProgressUtils.runAsync(new BookmarkFaviconTask(db, url, originalUrl,
				favicon));
	}

	
	/**
	 * Normalizes the URL with UrlUtils.normalize and reports whether a row with that exact url has
	 * bit 4 set; null or empty input and a missing database give false.
	 */
	public static boolean isHotLink(Context context, String url) {
		boolean isHotLink = false;
		if (!TextUtils.isEmpty(url)) {
			SQLiteDatabaseProxy db = DatabaseHelper.getInstance(context)
				.readDatabase();
			if (db != null) {
			String sql = "select 1 from urls where bookmark & 4 and url=?";
			Cursor c = db.rawQuery(sql,new String[]{UrlUtils.normalize(url)});
			isHotLink = c!=null&&c.getCount()>0;
			CursorUtils.closeQuietly(c);
			}
		}
		return isHotLink;
	}

	/**
	 * Gives the same answer as isHotLink; no bookmark bit is tested.
	 */
	public static boolean contains(Context context, String url) {
		return isHotLink(context, url);
	}

	
	public static final Cursor getBookmarkCursor() {
		SQLiteDatabaseProxy db = DatabaseHelper.getInstance(BrowserApp.app)
				.readDatabase();
		if (db == null) {
			return null;
		}
		// Binds 1, so rows with history bit 1 set are returned, newest date first; the caller must
		// close the cursor.
		String whereClaues = "bookmark&?";
		String[] selectionArgs = new String[] { String.valueOf(1) };
		String orderBy = "date DESC";
		return db.query("urls", HISTORY_PROJECTION, whereClaues, selectionArgs,
				orderBy);
	}

	
	public static final Cursor getHistoryForUrl(String url) {
		SQLiteDatabaseProxy db = DatabaseHelper.getInstance(BrowserApp.app)
				.readDatabase();
		if (db == null) {
			return null;
		}

		String whereClause = "url = ?";
		return db.query("urls", HISTORY_PROJECTION, whereClause,
				new String[] { url }, null);
	}

	
	static final private Cursor queryHistoryLike(String url,
			String appendWhereClause) {

		Cursor cursor = null;
		SQLiteDatabaseProxy db = DatabaseHelper.getInstance(BrowserApp.app)
				.readDatabase();
		if (db != null) {
			boolean isHttps = false;
			if (url.startsWith("http://")) {
				url = url.substring(7);
			} else if (url.startsWith("https://")) {
				url = url.substring(8);
				isHttps = true;
			}
			if (url.startsWith("www.")) {
				url = url.substring(4);
			}
			String[] selectionArgs;
			StringBuilder builder = new StringBuilder();
			if (isHttps) {
				builder.append("url=? or url=? ");
				selectionArgs = new String[] { "https://" + url,
					"https://www." + url,};
			} else {
				builder.append("url=? or url=? or url=? or url=? ");
				selectionArgs = new String[] { url, "www." + url,
						"http://" + url, "http://www." + url, };
			}
			String whereClause;
			// An extra filter such as bookmark&2 is ANDed with the parenthesised OR list so it
			// limits every alternative.
			if (TextUtils.isEmpty(appendWhereClause)) {
				whereClause = builder.toString();
			} else {
				whereClause = appendWhereClause + " AND (" + builder.toString()
				+ ")";
			}
			if (DEBUG) {
				Log.d(LOG_TAG, "getBookmarkAndHistoryLike: whereClause: "
						+ whereClause);
			}
			cursor = db.query("urls", HISTORY_PROJECTION, whereClause,
					selectionArgs, null);
		}
		return cursor;
	}

	
	static public boolean hasBookmark(String url) {
		// getBookmarkId returns -1 both when no bookmarked row matches and when the lookup throws.
		return -1 != getBookmarkId(url);
	}

	final public static String[] getVisitedUrls() {
		SQLiteDatabaseProxy db = DatabaseHelper.getInstance(BrowserApp.app)
				.readDatabase();
		if (db == null) {
			return null;
		}
		String where = "visits > 0";
		String[] projection = new String[] { "url" };
		String[] urls = null;
		Cursor cursor = null;
		try {
			cursor = db.query("urls", projection, where, null, null);
			if (cursor != null) {
				// The array is sized from getCount before iterating, so each url fills the next
				// index; null comes back when there is no database or no cursor, an empty array
				// after an IllegalStateException.
				urls = new String[cursor.getCount()];
				int index = 0;
				while (cursor.moveToNext()) {
					urls[index] = cursor.getString(0);
					index++;
				}
			}
		} catch (IllegalStateException e) {
			Log.e(LOG_TAG, "getVisitedHistory", e);
			urls = new String[0];
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return urls;
	}

	/**
	 * Returns the number of rows deleted or updated, not a row id; stays -1 when no bookmarked row
	 * matches or no database exists.
	 */
	public static int removeBookmark(String url) {
		// remove bookmark of "url"
		Cursor c = null;
		int id = -1;
		SQLiteDatabaseProxy db = DatabaseHelper.getInstance(BrowserApp.app)
				.readDatabase();
		if (db == null) {
			return id;
		}

		 try {
		  c = queryBookmarkByUrl(url);
			 if (c.getCount() == 0 || !c.moveToFirst()) {
				 return id;
			}

			 try {
				 // Releases the favicon that addBookmark retained, before the row itself is
				 // changed.
				 WebIconDatabase.getInstance().releaseIconForPageUrl(url);
			} catch (RuntimeException e) {
				 Log.e(LOG_TAG, "removeFromBookmarks", e);
			}

			 String where = "_id = " + c.getInt(0);
			  int bookmark = c.getInt(4);
			  // Clears only bit 2. Example: flags 2 become 0 and the row is deleted; flags 3
			  // become 1, and the row stays as history with parent set to -1.
			  bookmark = bookmark & ~2;
			 if (bookmark == 0) {
				 id = db.delete("urls", where, (String[]) null);
				 Log.d(LOG_TAG, (new StringBuilder("delete bookmark count = ").append(id)).toString());
			 } else {
				 ContentValues values = new ContentValues();
				 values.put("bookmark", bookmark);
				 values.put("parent", -1);
				 try {
					 id = db.update("urls", values, where, null);
				} catch (IllegalStateException er) {
					 if (!DEBUG) {
						 Log.e(LOG_TAG, "removeFromBookmarks", er);
					 }
				}

			 }
		} catch (IllegalStateException ex) {
			if (!DEBUG) {
				Log.e(LOG_TAG, "removeFromBookmarks", ex);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return id;
	}

	public final static Cursor getBookmarks() {
		SQLiteDatabaseProxy db = DatabaseHelper.getInstance(BrowserApp.app)
				.readDatabase();
		if (db == null) {
			return null;
		}
		// Filters on bit 2 and applies no ordering, unlike getBookmarkCursor.
		String sel = "bookmark&2";
		return db.query("urls", HISTORY_PROJECTION, sel, null, null);
	}

	final public static void clearSearches() {
		if (DEBUG) {
			Log.d(LOG_TAG, "clearSearches");
		}
		SQLiteDatabaseProxy db = DatabaseHelper.getInstance(BrowserApp.app)
				.writeDatabase();
		if (db != null) {
			try {
				// Removes only search rows of type 64, the type recordSearch writes on insert.
				db.delete("searches", "type = 64", (String[]) null);
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "clearSearches", e);
			}
		}
	}

	
	final public static Uri SEARCHES_URI = Uri.parse("content://"
			+ BrowserProvider.AUTHORITY + "/searches");

	
	final public static void recordSearch(String search) {
		if (DEBUG) {
			Log.d(LOG_TAG, "updateOrAddSearchKey search = " + search);
		}
		SQLiteDatabaseProxy db = DatabaseHelper.getInstance(BrowserApp.app)
				.writeDatabase();
		if (db == null) {
			return;
		}
		long now = new Date().getTime();

		Cursor cursor = null;
		try {
			// Matches the exact search text; an existing row gets the current date and visits plus
			// one, a new row starts at visits 1 with type 64.
			cursor = db.query("searches",
			SEARCHES_PROJECTION, "search = ?", new String[]{search}, null);
			ContentValues map = new ContentValues();
			map.put("search", search);
			map.put("date", now);
			if (cursor != null&&cursor.moveToFirst()) {
				if (DEBUG)
					Log.d(LOG_TAG, "updateOrAddSearchKey search insert ");
				int visits = cursor.getInt(cursor.getColumnIndex("visits"));
				map.put("visits", visits + 1);
				// it exists already so update the date and bump the count
				db.update("searches", map, "_id = " + cursor.getInt(0), null);
			} else {
				if (DEBUG)
					Log.d(LOG_TAG, "updateOrAddSearchKey search insert ");
				map.put("visits", 1);
				map.put("type", 64);
				db.insert("searches", null, map);
			}
		} catch (IllegalStateException e) {
			if (DEBUG) {
				Log.e(LOG_TAG, "addSearchUrl", e);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	final public static String[] SEARCHES_PROJECTION = new String[] {
			"_id", "search", "date", "visits",
			"type" };

	static final private String[] SCHEME_PREFIXES = new String[] { "http:",
			"https:", "about:", "data:", "javascript:", "file:", "content:" };

	public static boolean hasKnownScheme(String l) {
		if (l != null) {
			for (int i = 0; i < SCHEME_PREFIXES.length; i++) {
				if (l.startsWith(SCHEME_PREFIXES[i])) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @param whereClause
	 *            String with the WHERE clause to match the history entries to
	 *            clear. May be null to clear the entire history.
	 */
	final private static void deleteHistoryWhere(String whereClause) {

		SQLiteDatabaseProxy db = DatabaseHelper.getInstance(BrowserApp.app)
				.readDatabase();
		if (db == null) {
			return;
		}

		// One timestamp is taken up front and reused for the bit-8 rows below.
		long now = new Date().getTime();

		// remove the favicons in the history
		// except for the ones in booKmark
		Cursor c = null;
		try {
			c = db.query("urls", BookmarkHistory.HISTORY_PROJECTION,
					whereClause, null, null);
			// Favicons are released for each matched row that BookmarkFlags.isBookmark rejects,
			// reading the rows before any of the changes below.
			if (null != c && !c.isClosed() && c.moveToFirst()) {

				WebIconDatabase iconDb = WebIconDatabase.getInstance();
				do {
					String url = c.getString(1);
					int bookmark = c.getInt(4);

					if (false == BookmarkFlags.isBookmark(bookmark)) {
						iconDb.releaseIconForPageUrl(url);
					}
				} while (c.moveToNext());
			}

			ContentValues map = new ContentValues();
			map.put("date", 0);
			map.put("visits", 0);

			// update non-bookmark items
			String updateQuery = "UPDATE urls SET bookmark= (bookmark & (~1)), visits = 0, date = 0 WHERE bookmark != 1 AND bookmark & 16 = 0";
			if (whereClause != null) {
				updateQuery += " AND (" + whereClause + ")";
			}

			db.execSQL(updateQuery);

			StringBuilder builder = new StringBuilder();
			// Rows with bit 8 then get visits 3 and the current date. Example: flags 9 become 8 in
			// the update above, get visits 3 here, and survive the delete because bits 1 and 16
			// are gone.
			builder.append(" ( bookmark & 8)");
			if (whereClause != null) {
				builder.append(" AND (" + whereClause + ")");
			}
			
		ContentValues map2 = new ContentValues();
		map2.put("visits", 3);
		map2.put("date", now);
		db.update("urls", map2, builder.toString(), null);


	// delete the visited history entries
		StringBuilder deleteQuery = new StringBuilder();
		// Deletes rows still holding bit 1 or 16 that have neither bit 2 nor bit 4, e.g. flags 1
		// or 17, while flags 3 (now 2) remain as bookmarks.
		deleteQuery.append("( bookmark & 1 OR bookmark & 16 ) AND bookmark & 6 = 0");
		if (whereClause != null) {
			deleteQuery.append(" AND " + whereClause);
		}
		db.delete("urls", deleteQuery.toString(),
				(String[]) null);
	} catch (IllegalStateException e) {
		Log.e(LOG_TAG, "deleteHistoryWhere", e);
		// Returning here skips resetMovableLinks, so quick-access links are reset only when no
		// IllegalStateException occurred.
		return;
	} finally {
		if (c != null) {
			c.close();
		}
	}

	// Receives the same whereClause, null when the whole history is being cleared.
	QuickAccessManager.resetMovableLinks(BrowserApp.app.getApplicationContext(), whereClause);
}

	private static Cursor queryBookmarkByUrl(String url) {
		// Adds the bit-2 filter to queryHistoryLike, so only bookmarked variants of the URL match.
		return queryHistoryLike(url, "bookmark&2");
	}

	
	/**
	 * Any exception, including one from a null cursor when no database exists, is caught and
	 * leaves the id at -1.
	 */
	private static int getBookmarkId(String url) {
		Cursor cursor = null;
		int id = -1;
		try {
			cursor = queryBookmarkByUrl(url);
			if (cursor.moveToFirst()) {
				id = cursor.getInt(0);
			}
		} catch (Exception e) {
			if (DEBUG)
				Log.e(LOG_TAG, "getBookmarkId", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (DEBUG)
			Log.d(LOG_TAG, "the bookmark id of " + url + " is " + id);
		return id;
	}

	//用|?去掉参数
	private static String stripQuery(String url) {
		if (url == null) {
			return null;
		}
		// strip query
		int end = url.indexOf('?');
		if (end != -1) {
			url = url.substring(0, end);
		}
		return url;
	}
}
