/*
 * Static helpers read and write tool rows in a single SQLite table named "toolkit", reached
 * through the ToolKitDbHelper singleton and looked up by _id, name, abbreviation or display_order.
 * Each read opens the readable database, queries every column, takes the first matching row by its
 * fixed column position and closes the cursor in finally. A missing row or an
 * IllegalStateException gives -1, null or "" instead of an exception. Writes go through
 * updateToolKitAndNotify, or an insert or delete on the writable database, and a write that
 * changes rows calls the one static Refreshable listener. addToolKitUrl and removeTool renumber
 * neighbouring rows so that display_order stays a run from 0 to count-1 when it was one before.
 */
package com.pelvolor.browsercommon.bookmark;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelvolor.browsercommon.BrowserConfig;
import com.pelvolor.browsercommon.util.CursorUtils;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.provider.SQLiteDatabaseProxy;
import com.pelvolor.browsercommon.provider.ToolKitDbHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Has no instance state; the only shared state is the static locale string and the static listener
 * slot, both set for the whole process.
 */
public final class ToolKit {
    private static final String TAG = "ToolKit";
    /**
     * False in release builds; otherwise it follows BrowserConfig.DEBUG.
     */
    private static final boolean DEBUG_D = BrowserConfig.RELEASE
            ? false
            : BrowserConfig.DEBUG;

    public static final String categories[] = {
        "bookmarks",
        "downloads",
        "history",
        "readinglist"
    };

    // Column positions are used as cursor indices below
    public static final String columns[] = {
        "_id",		//0
        "name",			//1
        "title",	//2
        "icon",		//3
        "display_order", //4
        "type", 	//5
        "msg_count", 	//6
        "callback_content", //7
        "version",  //8
        "accept_data", //9
        "description",  	//10
        "show_in_menu", 	//11
        "show_in_qa", 	//12
        "menu_enabled_icon", 	//13
        "menu_disabled_icon", //14
        "menu_label",  //15
        "abbreviation",//16
        "updated"  //17
    };

    /**
     * Only index 0 is used, so every query, insert, update and delete in this class targets the
     * "toolkit" table.
     */
    static private final String tableNames[] = {
        "toolkit",
    };

    /**
     * Set once when the class loads, so a later change of the default locale does not show up
     * here.
     */
    static String locale;

    static {
        Locale localeEntity = Locale.getDefault();
        locale = localeEntity.toString();
    }
    /**
     * Returns the _id of the first row whose name matches, or -1 when the database is null, no row
     * matches, or the query throws IllegalStateException. If several rows share a name, the first
     * row the cursor yields wins.
     */
    public static int getToolIndexByName(Context context, String name) {
        final ToolKitDbHelper dbHelper = ToolKitDbHelper.getInstance(context);
        final SQLiteDatabaseProxy db = dbHelper.getReadableDatabase();
        Cursor c = null;
        int ret = -1;
        if (db != null) {
            try {
                c = db.query(tableNames[0], columns, "name=?", new String[]{name});
                if (c != null && !c.isClosed()
                        && c.moveToFirst()) {
                    // Column 0 is _id because the query uses the full columns array as its
                    // projection.
                    ret = c.getInt(0);
                } else {
                    Logger.info(TAG, "tool:name[" + name + "] failed to get index");
                }
            } catch (IllegalStateException ex) {
                Logger.error(TAG, "getToolIndexByName [" + name + "]" , ex);
            } finally {
                CursorUtils.close(c);
            }
        }
        return ret;
    }

    /**
     * Same lookup as getToolIndexByName, but matching the abbreviation column. It returns -1 on a
     * miss, a null database or an IllegalStateException.
     */
    public static int getToolIndexByAbbreviation(Context context, String abbreviation) {
        final ToolKitDbHelper dbHelper = ToolKitDbHelper.getInstance(context);
        final SQLiteDatabaseProxy db = dbHelper.getReadableDatabase();
        Cursor c = null;
        int ret = -1;
        if (db != null) {
            try {
                c = db.query(tableNames[0], columns, "abbreviation=?", new String[]{abbreviation});
                if (c != null && !c.isClosed()
                        && c.moveToFirst()) {
                    ret = c.getInt(0);
                } else {
                    Logger.info(TAG, "tool:abbreviation[" + abbreviation + "] failed to get index");
                }
            } catch (IllegalStateException ex) {
                Logger.error(TAG, "getToolIndexByAbbreviation [" + abbreviation + "]" , ex);
            } finally {
                CursorUtils.close(c);
            }
        }
        return ret;
    }

    /**
     * Maps a position to an _id, or returns -1. A negative position returns -1 without touching
     * the database. The renumbering loops in addToolKitUrl and removeTool call this once per row
     * they move.
     */
    public static int getToolIndexByOrder(Context context, int i) {
        final ToolKitDbHelper dbHelper = ToolKitDbHelper.getInstance(context);
        final SQLiteDatabaseProxy db = dbHelper.getReadableDatabase();
        Cursor c = null;
        int ret = -1;
        if (i >= 0 && db != null) {
            try {
                // The position is passed as a bound string argument, in the same way the _id
                // lookups pass their ids.
                c = db.query(tableNames[0], columns, "display_order=?", new String[]{String.valueOf(i)});
                if (c != null && !c.isClosed()
                        && c.moveToFirst()) {
                    ret = c.getInt(0);
                } else {
                    Logger.info(TAG, "tool:display_order[" + i + "] failed to get index");

				}
                
            } catch (IllegalStateException ex) {
                Logger.error(TAG, "getToolIndexByOrder [" + i + "]" , ex);
            } finally {
                CursorUtils.close(c);
            }
        }
        return ret;
    }

    /**
     * Returns display_order (column 4) for an _id, or -1 without logging when no row matches.
     * removeTool relies on that -1 to skip renumbering for a row that does not exist.
     */
    private static int getToolOrderByIndex(Context context, int toolIndex) {
    	Cursor c = null;
        int ret = -1;
    	final ToolKitDbHelper dbHelper = ToolKitDbHelper.getInstance(context);
        final SQLiteDatabaseProxy db = dbHelper.getReadableDatabase();
        if (db != null) {
            try {
                c = db.query(tableNames[0], columns, "_id=?", new String[]{String.valueOf(toolIndex)});
                if (c != null && !c.isClosed()
                        && c.moveToFirst()) {
                    ret = c.getInt(4);
				}
            } catch (IllegalStateException ex) {
                Logger.error(TAG, "getToolOrderByIndex [" + toolIndex + "]", ex);
            } finally {
                CursorUtils.close(c);
            }
        }
        return ret;
    }

    /**
     * Counts only rows with display_order >= 0, so rows given a negative order take no part in the
     * count. That is the same filter getAllToolKitItems uses. It returns 0 when the database is
     * null or the query throws.
     */
    public static int getToolCount(Context context) {
        final ToolKitDbHelper dbHelper = ToolKitDbHelper.getInstance(context);
        final SQLiteDatabaseProxy db = dbHelper.getReadableDatabase();
        Cursor c = null;
        int ret = 0;
        if (db != null) {
            try {
                c = db.query(tableNames[0], columns,
                        "display_order>=?", new String[] {
                             String.valueOf(0)
                        });
                if (c != null && !c.isClosed()) {
                    ret = c.getCount();
                }
            } catch (IllegalStateException ex) {
                Logger.error(TAG, "getToolCursorByName", ex);
            } finally {
                CursorUtils.close(c);
            }
        }
        return ret;
    }

    /**
     * Returns the name column (index 1) for an _id. A negative id returns null without a query,
     * and so does a missing row or an IllegalStateException.
     */
    public static String getToolNameByIndex(Context context, int toolIndex) {
        final ToolKitDbHelper dbHelper = ToolKitDbHelper.getInstance(context);
        final SQLiteDatabaseProxy db = dbHelper.getReadableDatabase();
        Cursor c = null;
        String ret = null;
        if (toolIndex >= 0 && db != null) {
            try {
                c = db.query(tableNames[0], columns, "_id=?", new String[]{String.valueOf(toolIndex)});
                if (c != null && !c.isClosed()
                        && c.moveToFirst()) {
                    ret = c.getString(1);
                } else {
                    Logger.info(TAG, "tool[" + toolIndex + "] failed to get name");
                }
            } catch (IllegalStateException ex) {
                Logger.error(TAG, "getToolNameByIndex [" + toolIndex + "]", ex);
            } finally {
                CursorUtils.close(c);
            }
        }
        return ret;
    }

    /**
     * Returns the description column (index 10) for an _id, with the same null results as
     * getToolNameByIndex.
     */
    public static String getToolDescriptionByIndex(Context context, int toolIndex) {
        final ToolKitDbHelper dbHelper = ToolKitDbHelper.getInstance(context);
        final SQLiteDatabaseProxy db = dbHelper.getReadableDatabase();
        Cursor c = null;
        String ret = null;
        if (toolIndex >= 0 && db != null) {
            try {
                c = db.query(tableNames[0], columns, "_id=?", new String[]{String.valueOf(toolIndex)});
                if (c != null && !c.isClosed()
                        && c.moveToFirst()) {
                    ret = c.getString(10);
                } else {
                    Logger.info(TAG, "tool[" + toolIndex + "] failed to get description");
                }
            } catch (IllegalStateException ex) {
                Logger.error(TAG, "getToolDescriptionByIndex [" + toolIndex + "]", ex);
            } finally {
                CursorUtils.close(c);
            }
        }
        return ret;
    }

    /**
     * Returns the type column (index 5), clamped so that callers only ever see -1 through 6. A
     * missing row gives -1. Unlike the name lookup, a negative id is still queried.
     */
    public static int getToolTypeByIndex(Context context, int toolIndex) {
        Cursor c = null;
        int toolType = -1;
        final ToolKitDbHelper dbHelper = ToolKitDbHelper.getInstance(context);
        final SQLiteDatabaseProxy db = dbHelper.getReadableDatabase();
        if (db != null) {
            try {
                c = db.query(tableNames[0], columns, "_id=?", new String[]{String.valueOf(toolIndex)});
                if (c != null && !c.isClosed()
                        && c.moveToFirst()) {
                    toolType = c.getInt(5);
                } else {
                    toolType = -1;
                }
                // Any stored value outside -1..6 is logged and turned into -1. For example, a
                // stored 9 returns -1, and removeTool then treats the row as removable.
                if (toolType < -1 || toolType > 6) {
                    Logger.info(TAG, "tool[" + toolIndex + "] unknown type=" + toolType);
                    toolType = -1;
                }
            } catch (IllegalStateException ex) {
                Logger.error(TAG, "getToolTypeByIndex [" + toolIndex + "]", ex);
            } finally {
				CursorUtils.close(c);
			}
        }
        return toolType;
    }

    /**
     * Returns callback_content (column 7). The result is "" when no row matches, the database is
     * null or the query throws. It is null when the stored value is SQL NULL, since
     * Cursor.getString returns null for NULL.
     */
    public static String getToolCallbackContentByIndex(Context context, int index) {
        Logger.info(TAG, "getToolCallbackContentByIndex index=" + index);
        String callback = "";
        Cursor c = null;
        final ToolKitDbHelper dbHelper = ToolKitDbHelper.getInstance(context);
        final SQLiteDatabaseProxy db = dbHelper.getReadableDatabase();
        if (db != null) {
            try {
                c = db.query(tableNames[0], columns, "_id=?", new String[]{String.valueOf(index)});
                if (c != null && !c.isClosed()
                        && c.moveToFirst()) {
                    callback = c.getString(7);
                    Logger.info(TAG, "getToolCallbackContentByIndex index=" + index);
                }
            } catch (IllegalStateException ex) {
                Logger.info(TAG, "getToolCallbackContentByIndex callback_content=" + callback);
            } finally {
				CursorUtils.close(c);
			}
        }
        return callback;
    }

    /**
     * Returns the version column (index 8), or -1 when the row is missing, the database is null or
     * the query throws.
     */
    public static int getToolVersionByIndex(Context context, int index) {
        Logger.info(TAG, "getToolVersionByIndex index=" + index);

        Cursor c = null;
        int version = -1;
        final ToolKitDbHelper dbHelper = ToolKitDbHelper.getInstance(context);
        final SQLiteDatabaseProxy db = dbHelper.getReadableDatabase();
        if (db != null) {
            try {
                c = db.query(tableNames[0], columns, "_id=?", new String[]{String.valueOf(index)});
                if (c != null && !c.isClosed()
                        && c.moveToFirst()) {
                    version = c.getInt(8);
                }
            } catch (IllegalStateException ex) {
                Logger.info(TAG, "getToolVersionByIndex failed");
            } finally {
				CursorUtils.close(c);
			}
        }
        return version;
    }

    /**
     * Writes only the description of the row with this _id. The listener fires only if a row
     * actually changed.
     */
    public static void setToolDescription(Context context, int index, String description) {
        final ContentValues values = new ContentValues();
        values.put("description", description);
        updateToolKit(context, values, "_id=?", new String[]{String.valueOf(index)});
    }

    /**
     * Inserts or updates a row by name. If a row with this name exists, every stored field except
     * _id and display_order is overwritten, so the tool keeps its place. Otherwise later rows are
     * shifted to open the requested position and a new row is inserted there. Both paths notify
     * the listener on success.
     */
    public static void addToolKitUrl(Context context, String name, String title, byte[] favicon,
            int display_order, int type, String callback_content, int version, String accept_data,
            String description, boolean show_in_menu, boolean show_in_qa,
            byte[] menu_enabled_icon, byte[] menu_disabled_icon, String label, String abbreviation) {

        Cursor c = null;
        final ToolKitDbHelper dbHelper = ToolKitDbHelper.getInstance(context);
        // The existence check needs only a readable handle; the writable one is fetched later,
        // just before the insert.
        SQLiteDatabaseProxy db = dbHelper.getReadableDatabase();
        int count;
        if (db != null) {
            try {
                c = db.query(tableNames[0], columns, "name=?", new String[]{name});
                if (c != null && !c.isClosed()
                        && c.moveToFirst()) {
                    int ret = c.getInt(0);
                    Logger.info(TAG, "the tool [" + name + "] has been existed in list, the index=" + ret);
                    Logger.info(TAG, "updating ...");

                    final ContentValues values = new ContentValues();
                    values.put("name", name);
                    values.put("title", title);
                    values.put("icon", favicon);
                    values.put("type", 0);
                    values.put("msg_count", Integer.valueOf(type));
                    values.put("callback_content", callback_content);
                    values.put("version", Integer.valueOf(version));
                    values.put("accept_data", accept_data);
                    values.put("description", description);
                    values.put("show_in_menu", Boolean.valueOf(show_in_menu));
                    values.put("show_in_qa", Boolean.valueOf(show_in_qa));
                    values.put("menu_enabled_icon", menu_enabled_icon);
                    values.put("menu_disabled_icon", menu_disabled_icon);
                    values.put("menu_label", label);
                    values.put("abbreviation", abbreviation);
                    values.put("updated", Boolean.valueOf(false));
                    // Goes through updateToolKit, which notifies the listener when the update
                    // touches a row.
                    ToolKit.updateToolKit(context, values, "_id=?", new String[]{String.valueOf(ret)});
                } else {
                    // Taken before the insert, so it counts only the existing ordered rows.
                    count = getToolCount(context);
                    // Shift the tools at or after the new position down by one
                    if (display_order < count) {
                        // Works from the highest position downwards so each row moves into a slot
                        // that has just been vacated. Going upwards would leave two rows on the
                        // same order, and getToolIndexByOrder would then return whichever came
                        // first. Example: count 4, display_order 1 moves 3→4, 2→3, 1→2 and leaves
                        // slot 1 for the new row. If display_order >= count, nothing shifts and
                        // the row takes that order as given.
                        for (int i = count - 1; i >= display_order; i--) {
                            int tmpidx = getToolIndexByOrder(context, i);
                            setToolOrder(context, tmpidx, (i + 1));
                            Logger.info(TAG, "adjust order i=" + i + " idx=" + tmpidx + " new_order=" + String.valueOf(i + 1));
                        }
                    }
                    final ContentValues values = new ContentValues();

                    values.put("name", name);
                    values.put("title", title);
                    values.put("icon", favicon);
                    values.put("display_order", Integer.valueOf(display_order));
                    values.put("type", 0);
                    values.put("msg_count", Integer.valueOf(type));
                    values.put("callback_content", callback_content);
                    values.put("version", version);
                    values.put("accept_data", accept_data);
                    values.put("description", description);
                    values.put("show_in_menu", Boolean.valueOf(show_in_menu));
                    values.put("show_in_qa", Boolean.valueOf(show_in_qa));
                    values.put("menu_enabled_icon", menu_enabled_icon);
                    values.put("menu_disabled_icon", menu_disabled_icon);
                    values.put("menu_label", label);
                    values.put("abbreviation", abbreviation);
                    values.put("updated", Boolean.valueOf(false));
                    // The insert needs a writable handle, which is fetched separately from the
                    // readable one used above.
                    SQLiteDatabaseProxy db2 = ToolKitDbHelper.getInstance(context).getWritableDatabase();
                    if (db2 != null) {
	                    long rowId = db2.insert(tableNames[0], null, values);
	                    // The listener is notified only when the insert returns a positive row id.
	                    if(rowId > 0l) {
	                    	notifyListener();
	                    }
                    }
                }
            } catch (IllegalStateException ex) {
                Logger.error(TAG, "addToolKitUrl", ex);
            } catch (NullPointerException ex) {
                Logger.error(TAG, "addToolKitUrl", ex);
            } finally {
				CursorUtils.close(c);
			}
        }
    }

    /**
     * Writes a new display_order for one _id through updateToolKit. Each call from a renumbering
     * loop therefore notifies the listener separately.
     */
    private static void setToolOrder(Context context, int id, int newPosition) {
        final ContentValues values = new ContentValues();
        values.put("display_order", newPosition);
        updateToolKit(context, values, "_id=?", new String[]{String.valueOf(id)});
    }
    
    /**
     * Collects a LinkItem for every row whose type is 0, in cursor order. Each item carries rowId
     * from _id, and its iconUrl field carries the callback_content text. Any exception is logged
     * and the list built so far is returned, so an empty list is possible.
     */
    public static List getInstalledExtensionsCallBack(Context context) {
		List callbackList = new ArrayList(2);
		Cursor c = null;
		final ToolKitDbHelper dbHelper = ToolKitDbHelper.getInstance(context);
		SQLiteDatabaseProxy db = dbHelper.getReadableDatabase();
		if (db != null) {
			try {
				c = db.query(tableNames[0], new String[] { "_id",
						"callback_content" }, "type=?",
						new String[]{String.valueOf(0)});
				if (c != null && !c.isClosed()
						&& c.moveToFirst()) {
					// Column indices are looked up by name because this projection has two
					// columns, so the positions in the columns array do not apply.
					int index = c.getColumnIndex("_id");
					int callCloumIndex = c.getColumnIndex("callback_content");
					do {
						LinkItem item = new LinkItem();
						item.rowId = c.getInt(index);
						item.iconUrl = c.getString(callCloumIndex);
						callbackList.add(item) ;
					} while (c.moveToNext());
				}
			} catch (Exception ex) {
				Logger.error(TAG, "getInstalledExtensionsCallBack", ex);
			} finally {
				CursorUtils.close(c);
			}
		}
		return callbackList;
	}

    /**
     * Resolves the name to an _id first, then sets msg_count and the updated flag. An unknown name
     * yields -1, and the update then targets "_id=-1".
     */
    public static void setToolMsgCount(Context context, String name, int num_updates) {
        int index = getToolIndexByName(context, name);

        final ContentValues values = new ContentValues();
        values.put("msg_count", Integer.valueOf(num_updates));
        values.put("updated", Boolean.valueOf(true));
        updateToolKit(context, values, "_id=?", new String[]{String.valueOf(index)});
    }

    /**
     * Sets msg_count to -1 and updated to true for this _id.
     */
    public static void markToolUpdated(Context context, int index) {
    	final ContentValues values = new ContentValues();
        values.put("msg_count", Integer.valueOf(-1));
        values.put("updated", Boolean.valueOf(true));
        updateToolKit(context, values, "_id=?", new String[]{String.valueOf(index)});
    }
    
    /**
     * Clears only the updated flag and leaves msg_count as it is.
     */
    public static void clearToolUpdated(Context context, int index) {
        Logger.info(TAG, "ToolKit.setUpdatedById  index=" + index + "  updated=false");
        final ContentValues values = new ContentValues();
        values.put("updated", Boolean.valueOf(false));
        updateToolKit(context, values, "_id=?", new String[]{String.valueOf(index)});
    }

    /**
     * Rows of type 5 are refused and left untouched. Otherwise the order and count are read before
     * the delete, while the row still exists and is still counted. The rows after it are then
     * moved up by one.
     */
    public static void removeTool(Context context, int index) {
        int toolType = getToolTypeByIndex(context, index);
        if (toolType == 5) {
            Logger.info(TAG, "cannot remove built-in tools");
        } else {
            int order = getToolOrderByIndex(context, index);
            int count = getToolCount(context);
            Logger.info(TAG, "remove tool from kit id=" + index + " order=" + order + " count=" + count);
            String[] arg = new String[1];
            arg[0] = String.valueOf(index);
            final ToolKitDbHelper dbHelper = ToolKitDbHelper.getInstance(context);
            final SQLiteDatabaseProxy db = dbHelper.getWritableDatabase();
            if (db != null) {
	            int ret = db.delete(tableNames[0], "_id=?", arg);
	            if(ret > 0) {
	            	notifyListener();
	            }
            }
            // Move the tools after the removed one up by one
            if (order >= 0 && order < (count - 1)) {
                // Runs upwards so each row moves into the slot just freed below it. Example: count
                // 5, removing order 1 moves 2→1, 3→2, 4→3. Nothing moves when the order is -1 (row
                // not found) or the row was last.
                for (int i = order + 1; i <= (count - 1); i++) {
                    int tmpidx = getToolIndexByOrder(context, i);
                    setToolOrder(context, tmpidx, (i - 1));
                    Logger.info(TAG, "adjust order i=" + i + " idx=" + tmpidx + " new_order=" + String.valueOf(i - 1));
                }
			}
        }
    }

    /**
     * Appends to the caller's vector without clearing it. It adds one LinkItem per row with
     * display_order >= 0, sorted by display_order ascending. It returns early if the context or
     * the vector is null.
     */
    public static void getAllToolKitItems(Context context, Vector toolKitItems) {
        Cursor c = null;
        final ToolKitDbHelper dbHelper = ToolKitDbHelper.getInstance(context);
        SQLiteDatabaseProxy db = dbHelper.getReadableDatabase();
        if (context == null || toolKitItems == null) {
			return;
		}
        if (db != null) {
            try {
                c = db.query(tableNames[0],
                        ToolKit.columns,
                        "display_order>= 0",
                        null, "display_order ASC ");
                if (c != null && !c.isClosed()) {
                    Logger.info(TAG, "getAllToolKitItem c.count" + c.getCount());
                    // On an empty cursor moveToFirst leaves it after the last row, so the loop
                    // body never runs.
                    c.moveToFirst();
                    LinkItem item;
					while (!c.isAfterLast()) {
						c.getInt(0);
						String name = c.getString(1);
						String title = c.getString(2);
						byte[] b = c.getBlob(3);
						Bitmap iconBitmap = null;
						// Only the main icon blob is decoded into a Bitmap, and only when it is
						// non-empty. The two menu icon blobs are passed on as raw bytes.
						if (b != null && b.length > 0) {
							iconBitmap = BitmapFactory.decodeByteArray(b, 0,
									b.length);
						}
						int order = c.getInt(4);
						int type = c.getInt(5);
						int msg_count = c.getInt(6);
						String callback = c.getString(7);
						int version = c.getInt(8);
						String acceptData = c.getString(9);
						String description = c.getString(10);
						// Booleans are stored as integers, and any non-zero value reads as true.
						boolean showInMenu = (c.getInt(11)) != 0;
						boolean showInQuickAccess = (c.getInt(12)) != 0;
						byte[] b1 = c.getBlob(13);
						byte[] b2 = c.getBlob(14);
						String menuLabel = c.getString(15) ;
						String abbreviation=c.getString(16); 
						boolean updated= (c.getInt(17))!=0; 
						item = new LinkItem(name, title, iconBitmap, order,
								type, msg_count, callback, version,
								acceptData, description, showInMenu,
								showInQuickAccess, b1, b2, menuLabel,
								abbreviation, updated);
						toolKitItems.add(item);
						c.moveToNext();
					}
                }
                Logger.info(TAG, "getAllToolKitItem mToolKitList.size " + toolKitItems.size());
            } catch (IllegalStateException ex) {
                Logger.error(TAG, "getAllToolKitItem", ex);
            } finally {
				CursorUtils.close(c);
			}
        }
    }

    /**
     * Hands the label and context to a new LocaleTitleTask and starts it with execute. What it
     * reloads is up to that task.
     */
    public static void reloadToolInBackground(Context context, String barLabel) {
        LocaleTitleTask task = new LocaleTitleTask(barLabel, context);
        task.execute(new Void[] { null });
    }

    /**
     * The form used inside this class; it always asks for notification.
     */
    private static void updateToolKit(Context context, ContentValues values, String whereClause, String[] args) {
        updateToolKitAndNotify(context, values, whereClause, args, true);
    }
    
    /**
     * Runs one update and notifies the listener only when at least one row changed and notify is
     * true. Passing false lets a caller write without triggering a refresh.
     */
    public static void updateToolKitAndNotify(Context context, ContentValues values, String whereClause, String[] args,boolean notify) {
        final ToolKitDbHelper dbHelper = ToolKitDbHelper.getInstance(context);
        SQLiteDatabaseProxy db = dbHelper.getWritableDatabase();
        if (db != null) {
            int count = db.update(tableNames[0], values, whereClause, args);
	        if((count > 0) && notify) {
	        	notifyListener();
	        }
        }
    }

    /**
     * A single slot, so setListener replaces any earlier listener and passing null clears it.
     */
    static private Refreshable listener;
    
    public static void setListener(Refreshable l) {
    	listener = l;
    }
    
    /**
     * Calls refresh synchronously on whatever thread did the write. It does nothing when no
     * listener is set.
     */
    static void notifyListener() {
    	if(listener != null) {
    		listener.refresh();
    	}
    }
}
