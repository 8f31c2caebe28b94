/*
 * Supplies URL suggestion rows from a cursor. runQueryOnBackgroundThread builds the cursor: the
 * top 20 visited entries for an empty query, or the browser provider's suggestion search
 * otherwise. The cursor adapter then fills each row through bindView. getUrl and getBookmarkId
 * read a chosen row back for navigation, convertToString gives a row's text form, and getView
 * falls back to an error row when binding fails. Queries run only while the static enabled flag is
 * set.
 */
package com.pelvolor.browsercommon.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.BrowserActivity;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.bookmark.BookmarkHistory;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.provider.BrowserProvider;

public final class UrlSuggestionAdapter extends ResourceCursorAdapter {
	private static final String TAG = BrowserApp.logTag + "view.UrlSuggestionAdapter";
	/**
	 * Global switch read by runQueryOnBackgroundThread; while it is false, every query yields a
	 * null cursor.
	 */
	public static boolean enabled = false;
	private int lastPosition = 0;
	/**
	 * Holds the text of the latest query handled while enabled.
	 */
	private String lastQuery = "";
	private BrowserActivity activity;

	public UrlSuggestionAdapter(BrowserActivity activity, Cursor cursor) {
		super(activity, R.layout.suggestion_item, cursor, false);
		this.activity = activity;
	}

	/**
	 * Prefers the suggest_intent_data column and falls back to suggest_intent_query when that is
	 * empty. Returns an empty string when the cursor is missing or closed, or cannot move to the
	 * position.
	 */
	public final String getUrl(int i) {
		String str = "";
		Cursor cursor = this.getCursor();
		if (cursor != null && !cursor.isClosed() && cursor.moveToPosition(i)) {
			str = cursor.getString(cursor.getColumnIndex("suggest_intent_data"));
			if (TextUtils.isEmpty(str)) {
				str = cursor.getString(cursor.getColumnIndex("suggest_intent_query"));
			}
		}

		return str;
	}

	/**
	 * Reads an int from column index 9 of the row. Returns -1 when the cursor is missing or
	 * closed, or the position cannot be reached.
	 */
	public final int getBookmarkId(int i) {
		int j = -1;
		Cursor cursor = this.getCursor();
		if (cursor != null && !cursor.isClosed() && cursor.moveToPosition(i)) {
			j = cursor.getInt(9);
		}

		return j;
	}

	/**
	 * Fills a suggestion row. The title comes from suggest_text_1, the second line from
	 * suggest_text_2_url (or suggest_text_2 when that is empty), and the icon from suggest_icon_1.
	 * Any view missing from the layout is skipped.
	 */
	public final void bindView(View view, Context context, Cursor cursor) {
		Logger.info(TAG, "---------------------------------- bindView");
		Logger.info(TAG, "1 promotion count = " + this.getCount());
		TextView tv_title = (TextView) view.findViewById(R.id.TextView_title);
		TextView tv_url = (TextView) view.findViewById(R.id.TextView_url);
		ImageView iv_icon = (ImageView) view.findViewById(R.id.ImageView_icon);
		int isbookmark = cursor.getInt(cursor.getColumnIndex("bookmark"));
		if (tv_title != null) {
			tv_title.setText(cursor.getString(cursor.getColumnIndex("suggest_text_1")));
		}

		String url = cursor.getString(cursor.getColumnIndex("suggest_text_2_url"));
		if (TextUtils.isEmpty(url)) {
			url = cursor.getString(cursor.getColumnIndex("suggest_text_2"));
		}

		if (tv_url != null) {
			// An empty URL hides the text with INVISIBLE rather than GONE, so the row keeps its
			// layout space.
			if (TextUtils.isEmpty(url)) {
				tv_url.setVisibility(View.INVISIBLE);
				tv_url.setText("");
			} else {
				tv_url.setVisibility(View.VISIBLE);
				tv_url.setText(url);
			}
		}

		if (iv_icon != null) {
			String icon = cursor.getString(cursor.getColumnIndex("suggest_icon_1"));
			if (TextUtils.isEmpty(icon)) {
				// Clearing the image stops a recycled row from showing the previous row's icon.
				iv_icon.setImageBitmap((Bitmap) null);
			} else {
				// The icon column holds a drawable resource id as text. A non-numeric value throws
				// NumberFormatException, which getView catches and shows as an error row.
				int icon_id = Integer.parseInt(icon);
				iv_icon.setImageResource(icon_id);
			}
		}
	}

	/**
	 * Gives the text for a row, using the same URL column fallback as bindView.
	 */
	public final CharSequence convertToString(Cursor cursor) {
		String tmpUrl = cursor.getString(cursor.getColumnIndex("suggest_text_2_url"));
		if (TextUtils.isEmpty(tmpUrl)) {
			tmpUrl = cursor.getString(cursor.getColumnIndex("suggest_text_2"));
		}
		Logger.info("UrlSuggestionAdapter", "convertToString: url = " + tmpUrl);

		return tmpUrl;
	}

	/**
	 * Records the position and delegates to the cursor adapter. If that throws a RuntimeException,
	 * for example when the cursor cannot move to the position, a fresh row is built and its title
	 * shows the exception message instead.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View newView = null;
		this.lastPosition = position;
		Logger.info(TAG, "---------------------------------- position=" + position);

		try {
			newView = super.getView(position, convertView, parent);
		} catch (RuntimeException exception) {
			Cursor cursor = this.getCursor();
			newView = this.newView(this.activity, cursor, parent);
			if (newView != null) {
				TextView textView = (TextView) newView.findViewById(R.id.TextView_title);
				textView.setText(exception.getMessage());
			}
		}

		return newView;
	}

	/**
	 * Runs on the filter's worker thread. Returns null when the adapter is disabled, when the text
	 * is null, or when the text starts with "about:". An empty query lists the top 20 visited
	 * entries. Any other text queries the provider's urls/search_suggest_query path, limited to 50
	 * rows.
	 */
	@Override
	public final Cursor runQueryOnBackgroundThread(CharSequence sequence) {
		Cursor cursor = null;
		if (enabled && sequence != null) {
			this.lastQuery = sequence.toString();
			Logger.info(TAG, "runQueryOnBackgroundThread(" + this.lastQuery + ")");
			if (this.lastQuery.startsWith("about:")
					|| this.lastQuery.startsWith("about:".toLowerCase())) {
				return cursor;
			}

			String query = this.lastQuery == null ? "" : this.lastQuery;
			if ("".equals(query)) {
				cursor = BookmarkHistory.getTopVisited(20);
				Logger.info(TAG, "Search empty string,suggestions cursor.getCount="
						+ cursor.getCount());
			} else {
				try {
					Logger.info(TAG, "getSuggestions");
					// The URI uses the content scheme under the provider authority, with empty
					// query and fragment parts. appendEncodedPath adds "urls" unchanged, while
					// appendPath encodes its segment.
					Uri.Builder builder = new Uri.Builder().scheme("content")
							.authority(BrowserProvider.AUTHORITY).query("").fragment("");
					builder.appendEncodedPath("urls");
					builder.appendPath("search_suggest_query");
					// The same text fills both placeholders, so a row matches when either its url
					// or its title is LIKE the text. No wildcards are added here.
					String[] selectionArgs = new String[] { query, query };
					Uri uri = builder.build();
					cursor = this.activity.getContentResolver().query(uri, null,
							"url LIKE ? OR title LIKE ?", selectionArgs, " ASC LIMIT 50");
					// A closed cursor is treated as no result and replaced by null.
					if (cursor != null && !cursor.isClosed()) {
						Logger.info(TAG, "Search suggestions cursor.getCount=" + cursor.getCount());
					} else {
						cursor = null;
						Logger.info(TAG, "Search suggestions cursor==null");
					}
				} catch (Exception exception) {
					// Any failure from the provider is logged and turned into a null cursor, so
					// the list shows no suggestions instead of the exception propagating.
					cursor = null;
					Logger.error(TAG, "Search suggestions query threw an exception.", exception);
				}
			}
		}

		return cursor;
	}
}
