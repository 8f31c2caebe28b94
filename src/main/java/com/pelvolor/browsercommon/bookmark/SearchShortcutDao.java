/*
 * Reads and writes the search table, whose rows are told apart by type: type 1 rows are top sites,
 * type 2 rows are search engines with a url, icon and default flag, and type 3 rows are titles.
 * For types 2 and 3, parent groups the rows. Each reader runs one ordered query through
 * getDatabase and maps the rows to small holder objects, returning an empty list or null when
 * there is no database or no match. replaceAllEntries rewrites the table from a list, and
 * setDefaultEntry moves the default flag within one parent.
 */
package com.pelvolor.browsercommon.bookmark;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.util.CursorUtils;
import com.pelvolor.browsercommon.provider.DatabaseHelper;
import com.pelvolor.browsercommon.provider.SQLiteDatabaseProxy;

import java.util.ArrayList;
import java.util.HashMap;

public final class SearchShortcutDao {

    /**
     * Column sets for the readers; FULL_COLUMNS covers every column replaceAllEntries writes.
     */
    public static final String[] TOP_SITE_COLUMNS = {"position", "title", "type"};
    public static final String[] FULL_COLUMNS = {"position", "title", "parent", "type", "url", "icon", "icon_name", "defult"};
    public static final String[] GROUP_COLUMNS = {"position", "title", "parent", "type"};
    public static HashMap cache = new HashMap();

    /**
     * Returns at most five top sites, lowest position first: with eight type 1 rows the loop adds
     * five and breaks right after the fifth, before moving the cursor again.
     */
    public static ArrayList getTopSites() {
        ArrayList items = new ArrayList();
        SQLiteDatabaseProxy database = getDatabase();
        if (database != null) {
            Cursor cursor = database.query("search", TOP_SITE_COLUMNS, "type==?", new String[]{"1"}, "position ASC");
            // A null, closed or empty cursor yields the empty list, and the cursor is still passed
            // to close afterwards.
            if ((cursor == null || cursor.isClosed() || cursor.getCount() <= 0)) {
            } else {
                cursor.moveToFirst();
                int count = 0;
                // at most five entries
                while (cursor.isAfterLast() ? false : true) {
                    count++;
                    int position = cursor.getInt(cursor.getColumnIndex("position"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    items.add(new TitledPosition(position, title));
                    if (count < 5) {
                        cursor.moveToNext();
                    } else {
                        break;
                    }
                }
            }
            CursorUtils.close(cursor);
        }
        return items;
    }

    /**
     * Titles of the type 3 rows whose parent equals profile, in position order.
     */
    public static ArrayList getTitlesByParent(int profile) {
        ArrayList items = new ArrayList();
        SQLiteDatabaseProxy database = getDatabase();
        if (database != null) {
            Cursor cursor = database.query("search", GROUP_COLUMNS, "type==? AND parent==?", new String[]{"3", String.valueOf(profile)}, "position ASC");
            if ((cursor == null || cursor.isClosed() || cursor.getCount() <= 0)) {
                //do nothing
            } else {
                cursor.moveToFirst();
                while (cursor.isAfterLast() ? false : true) {
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    items.add(new TitleEntry(title));
                    cursor.moveToNext();
                }

            }
            CursorUtils.close(cursor);
        }

        return items;
    }

    /**
     * Makes the type 2 row at position entryId the only default for profile: the first update sets
     * defult to 0 on every engine of that profile, and the second sets 1 on the match. If no
     * engine has that position, the profile is left with no default.
     */
    public static void setDefaultEntry(int entryId, int profile) {
        SQLiteDatabaseProxy database = getDatabase();
        if (database != null) {
            ContentValues values = new ContentValues();
            values.put("defult", Integer.valueOf(0));
            database.update("search", values, "type=? AND parent=?", new String[]{String.valueOf(2), String.valueOf(profile)});
            values.clear();
            values.put("defult", Integer.valueOf(1));
            database.update("search", values, "type=? AND parent=? AND position=?", new String[]{String.valueOf(2), String.valueOf(profile), String.valueOf(entryId)});
        }
    }

    /**
     * Empties the whole search table, across all types and parents, then inserts one row per
     * SearchEngine in list inside a transaction. Returns true only when every insert ran without
     * an exception.
     */
    public static boolean replaceAllEntries(ArrayList list) {
        SQLiteDatabaseProxy database = getDatabase();
        if (database == null) {
            return false;
        } else {
            ContentValues values = new ContentValues();
            boolean result = false;
            try {
                database.beginTransaction();
                // 重新加载之前清空数据
                SQLiteDatabaseProxy db = DatabaseHelper.getInstance(BrowserApp.app.getApplicationContext()).getProxy();
                if (db != null) {
                    db.delete("search", null, null);
                }
                for (int i = 0; i < list.size(); i++) {
                    values.clear();
                    SearchEngine providerItem = (SearchEngine) list.get(i);
                    values.put("position", Integer.valueOf(providerItem.position));
                    values.put("title", providerItem.title);
                    values.put("parent", Integer.valueOf(providerItem.parent));
                    values.put("type", Integer.valueOf(providerItem.type));
                    values.put("url", providerItem.url);
                    values.put("icon", providerItem.icon);
                    values.put("icon_name", providerItem.iconName);
                    values.put("defult", Integer.valueOf(providerItem.defult));
                    database.insert("search", null, values);
                }
                database.setTransactionSuccessful();
                result = true;
            } catch (Exception e) {
                result = false;
            } finally {
                database.endTransaction();
            }
            return result;
        }
    }

    /**
     * Every method here takes the application context from BrowserApp.app, so callers supply no
     * Context.
     */
    private static SQLiteDatabaseProxy getDatabase() {
        return DatabaseHelper.getInstance(BrowserApp.app.getApplicationContext()).getProxy();
    }

    /**
     * Engines (type 2) of one parent in position order, each with its url, icon fields and default
     * flag.
     */
    public static ArrayList getEntriesByParent(int parent) {
        ArrayList items = new ArrayList();
        SQLiteDatabaseProxy database = getDatabase();
        if (database != null) {
            Cursor cursor = database.query("search", FULL_COLUMNS, "type==? AND parent==?", new String[]{"2", String.valueOf(parent)}, "position ASC");
            if ((cursor == null || cursor.isClosed() || cursor.getCount() <= 0)) {
                //nothing to init
            } else {
                cursor.moveToFirst();
                while (cursor.isAfterLast() ? false : true) {
                    int position = cursor.getInt(cursor.getColumnIndex("position"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String url = cursor.getString(cursor.getColumnIndex("url"));
                    String icon = cursor.getString(cursor.getColumnIndex("icon"));
                    int defult = cursor.getInt(cursor.getColumnIndex("defult"));
                    int pf = cursor.getInt(cursor.getColumnIndex("parent"));
                    String iconName = cursor.getString(cursor.getColumnIndex("icon_name"));
                    items.add(new SearchEngineInfo(position, pf, title, url, icon, iconName, defult));
                    cursor.moveToNext();
                }

            }
            CursorUtils.close(cursor);
        }
        return items;
    }

    /**
     * Returns the first type 2 row of parent whose defult is 1, or null when there is none or no
     * database.
     */
    public static SearchEngineInfo getDefaultEntry(int parent) {
        SearchEngineInfo item = null;
        SQLiteDatabaseProxy database = getDatabase();
        if (database != null) {
            Cursor cursor = database.query("search", FULL_COLUMNS, "type=? and parent=? and defult=?", new String[]{String.valueOf(2), String.valueOf(parent), String.valueOf(1)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int position = cursor.getInt(cursor.getColumnIndex("position"));
                int pf = cursor.getInt(cursor.getColumnIndex("parent"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                String icon = cursor.getString(cursor.getColumnIndex("icon"));
                int defult = cursor.getInt(cursor.getColumnIndex("defult"));
                String iconName = cursor.getString(cursor.getColumnIndex("icon_name"));
                item = new SearchEngineInfo(position, pf, title, url, icon, iconName, defult);
            }
            CursorUtils.close(cursor);
        }
        return item;
    }
}
