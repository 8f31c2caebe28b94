package com.pelvolor.browsercommon.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves the URL bar's suggestions (urls/search_suggest_query, over the urls table) and the
 * search history (searches) from browser.db.
 */
public final class BrowserProvider extends ContentProvider {

	public static final String AUTHORITY = "com.pelvolor.browsercn.browser";

	private static final int URI_SUGGEST = 1;
	private static final int URI_SEARCHES = 2;

	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		URI_MATCHER.addURI(AUTHORITY, "urls/search_suggest_query", URI_SUGGEST);
		URI_MATCHER.addURI(AUTHORITY, "searches", URI_SEARCHES);
	}

	/**
	 * The suggestion columns UrlSuggestionAdapter reads; column 9 holds the row's bookmark flags,
	 * which UrlBar reports as the kind of suggestion picked.
	 */
	private static final String[] SUGGEST_PROJECTION = new String[] { "_id", "url", "title",
			"bookmark", "user_entered", "title AS suggest_text_1", "url AS suggest_text_2",
			"url AS suggest_text_2_url", "url AS suggest_intent_data",
			"bookmark AS suggest_type", "NULL AS suggest_intent_query",
			"NULL AS suggest_icon_1" };

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * For suggestions the projection is ignored, each selection argument matches anywhere in the
	 * column (it is wrapped in %), and the order leads with the most visited; the caller's order
	 * text is appended.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteDatabaseProxy db = DatabaseHelper.getInstance(getContext()).getProxy();
		switch (URI_MATCHER.match(uri)) {
		case URI_SUGGEST:
			String[] args = null;
			if (selectionArgs != null) {
				args = new String[selectionArgs.length];
				for (int i = 0; i < args.length; i++) {
					args[i] = "%" + selectionArgs[i] + "%";
				}
			}
			return db.query("urls", SUGGEST_PROJECTION, selection, args,
					"visits DESC, url" + (sortOrder == null ? "" : sortOrder));
		case URI_SEARCHES:
			return db.query("searches", projection, selection, selectionArgs, sortOrder);
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("insert " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("delete " + uri);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("update " + uri);
	}
}
