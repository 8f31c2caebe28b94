/*
 * Writes a favicon into every urls row that BookmarkHistory.queryUrlMatches returns for a URL and
 * title, as a Runnable that can be handed to another thread. The constructor captures the
 * database, key and bitmap. run looks up the rows, encodes the bitmap once and updates each row by
 * the id in column 0.
 */
package com.pelvolor.browsercommon.bookmark;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Log;

import com.pelvolor.browsercommon.provider.SQLiteDatabaseProxy;

import java.io.ByteArrayOutputStream;

final class BookmarkFaviconTask implements Runnable {
    private final SQLiteDatabaseProxy database;
    private final Bitmap favicon;
    private final String url;
    private final String title;

    BookmarkFaviconTask(SQLiteDatabaseProxy database, String url, String title, Bitmap favicon) {
        this.database = database;
        this.url = url;
        this.title = title;
        this.favicon = favicon;
    }

    @Override
    public final void run() {
        if (BookmarkHistory.DEBUG) {
            Log.d(BookmarkHistory.LOG_TAG, "updateBookmarkFavicon run.....");
        }
        // With no database the task returns before querying or encoding anything.
        if (this.database == null) {
            return;
        }
        Cursor icons = BookmarkHistory.queryUrlMatches(this.url, this.title, false);

        if (icons == null) {
            if (BookmarkHistory.DEBUG)
                Log.d(BookmarkHistory.LOG_TAG, "updateBookmarkFavicon cursor is null");
        } else {
            if (icons.moveToFirst()) {
                ContentValues serial = new ContentValues();
                ByteArrayOutputStream blob = new ByteArrayOutputStream();
                // The bitmap is encoded once and shared by every update. PNG is lossless, so the
                // quality of 100 has no effect, and favicon must be non-null whenever a match
                // exists.
                this.favicon.compress(Bitmap.CompressFormat.PNG, 100, blob);
                serial.put("favicon", blob.toByteArray());

                do {
                    if (BookmarkHistory.DEBUG)
                        Log.d(BookmarkHistory.LOG_TAG, "updateBookmarkFavicon update "
                                + icons.getInt(0));
                    this.database.update("urls", serial, "_id = " + icons.getInt(0), null);
                } while (icons.moveToNext());
            }

            icons.close();
        }
    }
}
