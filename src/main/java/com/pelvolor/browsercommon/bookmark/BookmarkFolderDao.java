/*
 * Reads and writes the bookmark folder tree and the bookmark rows of the urls table through the
 * helper's database proxy. Folders live in the folder table, each pointing to its parent by id,
 * with level counting depth. A url row counts as a bookmark when bit 2 of its bookmark column is
 * set, and its parent column names its folder. loadBookmarks flattens both tables into one list of
 * PageItem objects, and saveBookmarks writes such a list back, rebuilding the folder table and the
 * bookmark bits from it, while the smaller methods add, rename, check and delete single folders.
 */
package com.pelvolor.browsercommon.bookmark;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.pelvolor.browsercommon.util.CursorUtils;
import com.pelvolor.browsercommon.provider.DatabaseHelper;
import com.pelvolor.browsercommon.provider.SQLiteDatabaseProxy;
import com.pelvolor.cloud.model.PageItem;

import java.util.List;

public final class BookmarkFolderDao {

    /**
     * Column names in the order loadBookmarks reads them, with index 0 the folder id and index 5
     * the sort order, so reordering this array changes which column feeds each PageItem argument.
     */
    public static final String[] FOLDER_COLUMNS = {"folderid", "name", "parent", "editable", "level", "folderorder"};

    /**
     * Deletes a folder and everything below it depth first: each child folder's subtree is removed
     * by a recursive call before this folder's own urls are handed to removeBookmark and its row
     * is deleted. Does nothing when no writable proxy is available.
     */
    public static void deleteFolderTree(Context context, int folderId) {
        SQLiteDatabaseProxy database = DatabaseHelper.getInstance(context).getWritableProxy();
        if (database != null) {
            Cursor cursor = database.query("folder", new String[]{"folderid"}, "parent=?", new String[]{String.valueOf(folderId)});
            if (cursor != null) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    deleteFolderTree(context, cursor.getInt(cursor.getColumnIndex("folderid")));
                }
            }
            CursorUtils.close(cursor);

            // Every url row filed under this folder is passed by url to
            // BookmarkHistory.removeBookmark, whatever its bookmark bits.
            final Cursor c = database.query("urls", new String[]{"url", "title"}, "parent=?", new String[]{String.valueOf(folderId)});
            if (c != null) {
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    c.getString(c.getColumnIndex("title"));
                    BookmarkHistory.removeBookmark(c.getString(c.getColumnIndex("url")));
                }
            }
            CursorUtils.close(c);
            database.delete("folder", "folderid=?", new String[]{String.valueOf(folderId)});
        }
    }

    /**
     * Sets the name of the folder with this id; no row changes when the id is unknown, and no
     * duplicate-name check is made here.
     */
    public static void renameFolder(Context context, int folderId, String newName) {
        SQLiteDatabaseProxy database = DatabaseHelper.getInstance(context).getWritableProxy();
        if (database != null) {
            final ContentValues values = new ContentValues();
            values.put("name", newName);
            database.update("folder", values, "folderid=?", new String[]{String.valueOf(folderId)});
        }
    }

    public static boolean folderExists(Context context, String name, int parent) {
        return folderExistsExcluding(context, name, parent, 0);
    }

    /**
     * Returns true when a folder under parent already has this name. An excludeId above zero
     * leaves that folder out, so renaming folder 7 to the name it already has under parent 3 gives
     * false; folderExists passes 0, so every folder counts. With no database proxy the result is
     * true.
     */
    public static boolean folderExistsExcluding(Context context, String name, int parent, int excludeId) {
        SQLiteDatabaseProxy database = DatabaseHelper.getInstance(context).getProxy();
        boolean exists = database == null;
        if (database != null) {
            final Cursor cursor;
            if (excludeId > 0) {
                cursor = database.query("folder",
                        new String[]{"folderid"}, "name=? and parent=? and folderid!=?",
                        new String[]{name, String.valueOf(parent), String.valueOf(excludeId)});
            } else {
                cursor = database.query("folder", new String[]{"folderid"}, "name=? and parent=?",
                        new String[]{name, String.valueOf(parent)});
            }

            if (cursor != null && cursor.moveToFirst()) {
                exists = true;
            }

            CursorUtils.close(cursor);
        }

        return exists;
    }

    /**
     * Appends every folder row and then every bookmarked url row to items as PageItem objects,
     * folders first. Returns false when there is no database or any step throws, and items keeps
     * whatever was added before that point.
     */
    public static boolean loadBookmarks(Context context, List items) {

        SQLiteDatabaseProxy database = DatabaseHelper.getInstance(context).getProxy();
        if (database == null) {
            return false;
        }

        final Cursor folders = database.rawQuery("select * from folder", null);
        // bookmark & 2 keeps rows whose bookmark bit is set, so a row with bookmark 3 is loaded
        // and one with bookmark 1 is not.
        final Cursor urls = database.rawQuery("select title , url,parent from urls where bookmark & 2", null);
        try {
            int idId = 0, nameId = 0, parentId = 0, editableId = 0, levelId = 0, folderorderId = 0;
            if (folders != null) {
                idId = folders.getColumnIndex(FOLDER_COLUMNS[0]);
                nameId = folders.getColumnIndex(FOLDER_COLUMNS[1]);
                parentId = folders.getColumnIndex(FOLDER_COLUMNS[2]);
                editableId = folders.getColumnIndex(FOLDER_COLUMNS[3]);
                levelId = folders.getColumnIndex(FOLDER_COLUMNS[4]);
                folderorderId = folders.getColumnIndex(FOLDER_COLUMNS[5]);
            }
            folders.moveToFirst();
            while (!folders.isAfterLast()) {
                int currentId = folders.getInt(idId);
                String name = folders.getString(nameId);
                int parent = folders.getInt(parentId);
                int editable = folders.getInt(editableId);
                int level = folders.getInt(levelId);
                int order = folders.getInt(folderorderId);
                // editable is stored as an integer, and only the value 1 maps to an editable
                // folder.
                PageItem item = new PageItem(name, parent, level, order, editable == 1, currentId);
                items.add(item);
                folders.moveToNext();
            }

            int titleId = 0, uriId = 0;
            if (urls != null) {
                titleId = urls.getColumnIndex("title");
                uriId = urls.getColumnIndex("url");
                parentId = urls.getColumnIndex("parent");
            }
            urls.moveToFirst();
            while (!urls.isAfterLast()) {
                String title = urls.getString(titleId);
                String url = urls.getString(uriId);
                int parent = urls.getInt(parentId);
                PageItem item = new PageItem(title, url, parent);
                items.add(item);
                urls.moveToNext();
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            CursorUtils.close(folders);
            CursorUtils.close(urls);
        }
    }

    /**
     * Replaces the stored bookmark tree with list inside one transaction: bookmark-only url rows
     * are dropped, the bookmark bit is cleared on the rest, the folder table is emptied, and then
     * each item is written back. Returns false when there is no writable proxy or any statement
     * throws, and true only after setTransactionSuccessful.
     */
    public static boolean saveBookmarks(Context context, List list) {
        SQLiteDatabaseProxy database = DatabaseHelper.getInstance(context).getWritableProxy();
        if (database == null) {
            return false;
        } else {
            final long date = System.currentTimeMillis();
            try {
                database.beginTransaction();//开启事务

                final String delHiddenFolder = "delete from urls where bookmark=2";
                // Rows whose bookmark value is exactly 2 carry nothing but the bookmark bit, so
                // they are deleted outright rather than kept as plain history.
                database.execSQL(delHiddenFolder);

                final String restoreBookmark = "update urls set bookmark=(bookmark-2),parent=-1 where bookmark&2";
                // Remaining bookmarked rows lose bit 2 and their folder, so a row with bookmark 3
                // becomes 1 with parent -1 until the loop marks it again.
                database.execSQL(restoreBookmark);

                final ContentValues values = new ContentValues();

                // Every folder row is removed and the loop reinserts them with the ids carried by
                // the items, so the list must hold each folder that should survive.
                database.delete("folder", null, null);

                for (int i = 0; i < list.size(); i++) {
                    PageItem item = (PageItem) list.get(i);
                    if (item.isBookmark()) {
                        // Since the bit was cleared above, adding 2 sets it exactly once for an
                        // existing row.
                        Cursor cursor = BookmarkHistory.getHistoryForUrl(item.getUrl());
                        // An existing row for the url is updated in place; otherwise a new row is
                        // inserted with bookmark 2, zero visits and the shared save time.
                        if (cursor != null && cursor.getCount() > 0) {
                            final StringBuilder updateItem = new StringBuilder();
                            updateItem.append("update urls set bookmark=(bookmark+");
                            updateItem.append(2);
                            updateItem.append("),parent=");
                            updateItem.append(item.getParent());
                            updateItem.append(",date=");
                            updateItem.append(date);
                            updateItem.append(" where url=");
                            // The url is escaped as a SQL string literal, while parent and date
                            // are numbers appended as they are.
                            DatabaseUtils.appendEscapedSQLString(updateItem, item.getUrl());
                            database.execSQL(updateItem.toString());
                        } else {
                            values.clear();
                            values.put("title", item.getTitle());
                            values.put("url", item.getUrl());
                            values.put("bookmark", Integer.valueOf(2));
                            values.put("visits", Integer.valueOf(0));
                            values.put("date", Long.valueOf(date));
                            values.put("parent", Integer.valueOf(item.getParent()));
                            database.insert("urls", null, values);

                        }
                        CursorUtils.close(cursor);
                    } else {
                        values.clear();
                        values.put("name", item.getTitle());
                        values.put("folderid", Integer.valueOf(item.getFolderId()));
                        values.put("parent", Integer.valueOf(item.getParent()));
                        values.put("level", Integer.valueOf(item.getLevel()));
                        values.put("folderorder", Integer.valueOf(item.getOrder()));
                        values.put("editable", Integer.valueOf(item.isEditable() ? 1 : 0));
                        database.insert("folder", null, values);
                    }
                }
                database.setTransactionSuccessful();//提交事务
                return true;
            } catch (Exception e) {
                return false;
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Adds an editable folder named name under parent with order 0. A negative parent is refused.
     * Parent 0 puts the folder at level 1, and any other parent must already exist, with its level
     * plus one giving the new level, or nothing is inserted.
     */
    public static void addFolder(Context context, String name, int parent) {
        SQLiteDatabaseProxy database = DatabaseHelper.getInstance(context).getWritableProxy();
        if (database == null) {
            return;
        } else if (parent < 0) {
            return;
        } else {
            int level = 1;

            if (parent > 0) {
                Cursor cursor = database.query("folder", new String[]{"level"}, "folderid=?", new String[]{String.valueOf(parent)});
                if (cursor == null || !cursor.moveToFirst()) {
                    CursorUtils.close(cursor);
                    return;
                }
                level = cursor.getInt(cursor.getColumnIndex("level")) + 1;
                CursorUtils.close(cursor);
            }

            final ContentValues values = new ContentValues();
            int folderid = 1;

            SQLiteDatabaseProxy writableDatabase = DatabaseHelper.getInstance(context).getProxy();
            // The next id is the largest folderid plus one, with an empty table counting as 0: ids
            // 1 and 4 give 5, and no folders gives 1.
            Cursor cursor = writableDatabase.rawQuery("select (case when max(folderid) is null then 0 else max(folderid) end)+1 from folder", null);
            if (cursor != null && cursor.moveToFirst()) {
                folderid = cursor.getInt(0);
            }

            CursorUtils.close(cursor);

            values.put("folderid", Integer.valueOf(folderid));
            values.put("name", name);
            values.put("parent", Integer.valueOf(parent));
            values.put("editable", Integer.valueOf(1));
            values.put("level", Integer.valueOf(level));
            values.put("folderorder", Integer.valueOf(0));
            database.insert("folder", null, values);
        }
    }
}
