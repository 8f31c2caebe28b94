/*
 * Copies a page's received title into the urls table. run finds rows whose url matches the given
 * URL and gives up if any of them has bookmark bit 2 set; otherwise it sets the title of the first
 * match with bit 1 set. IllegalStateException and SQLiteException are logged and swallowed, and
 * the finally block closes whichever cursor is open.
 */
package com.pelvolor.browsercommon.bookmark;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.provider.DatabaseHelper;
import com.pelvolor.browsercommon.provider.SQLiteDatabaseProxy;

final class TitleUpdateTask implements Runnable {
    private final String url;
    private final String title;

    TitleUpdateTask(String url, String title) {
        this.url = url;
        this.title = title;
    }

    @Override
    public final void run() {
        Log.d(BookmarkHistory.LOG_TAG, "onReceivedTitle UpdateTitleRunnable ");

        SQLiteDatabaseProxy database = DatabaseHelper.getInstance(BrowserApp.app).getDatabase();
        if (database == null)
            return;

        Cursor cursor = null;

        try {
            String[] selectionArgs = new String[] {
                    BookmarkHistory.escapeLike(url) };
            // The URL is used as a LIKE pattern with backslash as escape; its \, % and _ are
            // escaped so they match literally.
            cursor = database.query("urls", new String[] { "_id" },
                    "url LIKE ? ESCAPE '\\' AND bookmark & 2", selectionArgs, null);

            // Any matching row with bit 2 blocks the update; this early return still closes the
            // cursor in finally.
            if ((cursor != null) && (cursor.getCount() > 0)) {
                Logger.error(BookmarkHistory.LOG_TAG, "should not update the title of bookmark");
                return;
            }

            cursor.close();
            cursor = database.query("urls", new String[] { "_id" },
                    "url LIKE ? ESCAPE '\\' AND bookmark & 1", selectionArgs, null);

            // Only the first matching row is renamed, unlike BookmarkFaviconTask, which updates
            // every match.
            if (cursor != null && cursor.moveToFirst()) {
                ContentValues serial = new ContentValues();
                serial.put("title", title);
                // The row id is passed as a bound argument rather than joined into the SQL text.
                database.update("urls", serial, "_id = ?", new String[] { Integer.valueOf(cursor.getInt(0)).toString() });
                if (BookmarkHistory.DEBUG) {
                    Log.d(BookmarkHistory.LOG_TAG, "update title" + title);
                }
            }

        } catch (IllegalStateException e) {
            Log.e(BookmarkHistory.LOG_TAG, "Tab onReceived title", e);
        } catch (SQLiteException ex) {
            Log.e(BookmarkHistory.LOG_TAG, "onReceivedTitle() caught SQLiteException: ", ex);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }
}
