/*
 * Creates and versions the SQLite database that holds toolbox entries, and seeds it with four
 * built-in tools, one for each of ToolKit.categories[0] to [3]. onCreate builds the ToolKit table
 * and then calls insertDefaultTools. insertDefaultTools reads localized titles and icons through
 * the stored Context, turns each icon into PNG bytes with drawableToPng, and passes each row to
 * insertTool. insertTool writes the row and also records a LinkItem in the static toolsById map,
 * keyed by tool name. A single shared instance is handed out by getInstance.
 */
package com.pelvolor.browsercommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.bookmark.LinkItem;
import com.pelvolor.browsercommon.bookmark.ToolKit;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * 工具箱项信息数据库
 * 
 */
public final class ToolKitDbHelper extends BaseDbHelper {

	/**
	 * Filled by insertTool as each row is inserted, keyed by tool name; inserting the same name
	 * again replaces the earlier LinkItem.
	 */
	public static HashMap toolsById = new HashMap();

	private static ToolKitDbHelper instance;

	private Context context;

	/**
	 * Passed to BaseDbHelper along with the file name toolkit.db; onUpgrade below branches on the
	 * version the stored database had before.
	 */
	private static final int db_version = 2;

	/**
	 * SQLite matches table names without regard to case, so this name reaches the table created as
	 * ToolKit.
	 */
	private static final String table_name = "toolkit";

	/**
	 * Builds the helper lazily on the first call; later calls ignore their Context and return that
	 * first instance, which keeps the first Context for resource lookups.
	 */
	public static ToolKitDbHelper getInstance(Context paramContext) {
		if (instance == null) {
			instance = new ToolKitDbHelper(paramContext);
		}
		return instance;
	}

	private ToolKitDbHelper(Context paramContext) {
		super(paramContext, "toolkit.db", db_version);
		context = paramContext;
	}
	/**
	 * Each display order equals the category index, so categories[0] gets display_order 0 and
	 * categories[3] gets 3; the four middle strings are empty and only the title, icon and
	 * abbreviation differ between rows.
	 */
	private void insertDefaultTools(SQLiteDatabase database){
		Resources resources = context.getResources();

        String title = resources.getString(R.string.bookmarks);
        int iconId = R.drawable.ic_bookmarkshortcut;
        byte[] icon = drawableToPng(iconId);

        insertTool(database, ToolKit.categories[0], title, icon, 0, "", "", "", "", "boo");

        title = resources.getString(R.string.menu_view_download);
        iconId = R.drawable.dashboard_ic_download;
        icon = drawableToPng(iconId);

        insertTool(database, ToolKit.categories[1], title, icon, 1, "", "", "", "", "dow");

        title = resources.getString(R.string.history);
        iconId = R.drawable.dashboard_ic_history;
        icon = drawableToPng(iconId);

        insertTool(database, ToolKit.categories[2], title, icon, 2, "", "", "", "", "his");

        title = resources.getString(R.string.mainmenu_readlist);
        iconId = R.drawable.dashboard_ic_readinglist;
        icon = drawableToPng(iconId);

        insertTool(database, ToolKit.categories[3], title, icon, 3, "", "", "", "", "rea");

	}
	
	/**
	 * Rows are written with type 5, which ToolKitManager.onToolClicked treats as a tool dispatched
	 * by name; message count and version start at 0, both menu icons are null, and show_in_menu,
	 * show_in_qa and updated start false. "name" is the null-column hack that
	 * SQLiteDatabase.insert uses when the values would otherwise be empty.
	 */
	private static void insertTool(SQLiteDatabase database, String name,String title, byte[] icon,
            int orderIndex, String callbackContent, String acceptData,
            String description, String menuLabel, String abbreviation) {
		LinkItem link = new LinkItem(name, title, icon, orderIndex,
                callbackContent, acceptData,description,menuLabel,abbreviation);
        toolsById.put(name, link);

        ContentValues values = new ContentValues();

        values.put("name", name);
        values.put("title", title);
        values.put("icon", icon);
        values.put("display_order", Integer.valueOf(orderIndex));
        values.put("type", Integer.valueOf(5));
        values.put("msg_count", Integer.valueOf(0));
        values.put("callback_content", callbackContent);
        values.put("version", Integer.valueOf(0));
        values.put("accept_data", acceptData);
        values.put("description", description);
        values.put("show_in_menu", Boolean.valueOf(false));
        values.put("show_in_qa", Boolean.valueOf(false));
        values.put("menu_enabled_icon", (byte[]) null);
        values.put("menu_disabled_icon", (byte[]) null);
        values.put("menu_label", menuLabel);
        values.put("abbreviation", abbreviation);
        values.put("updated", Boolean.valueOf(false));
        database.insert(table_name, "name", values);

	}
    /**
     * The resource must be a BitmapDrawable, or the cast throws ClassCastException; PNG is
     * lossless, so the quality value 100 does not change the output.
     */
    private byte[] drawableToPng(int paramInt) {
        Bitmap bitmap = ((BitmapDrawable) this.context.getResources().getDrawable(paramInt)).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

	/**
	 * Uses the same column list as the default branch of onUpgrade, then seeds the four built-in
	 * rows; the two CREATE statements need to stay identical.
	 */
	@Override
	public final void onCreate(SQLiteDatabase paramSQLiteDatabase) {
		super.onCreate(paramSQLiteDatabase);
		
		paramSQLiteDatabase.execSQL("CREATE TABLE ToolKit (_id INTEGER PRIMARY KEY," +
				"name TEXT," + 
				"title TEXT," + 
				"icon BLOB DEFAULT NULL," + 
				"display_order INTEGER," + 
				"type INTEGER," + 
				"msg_count INTEGER," + 
				"callback_content TEXT," + 
				"version INTEGER," + 
				"accept_data TEXT," + 
				"description TEXT," + 
				"show_in_menu BOOLEAN," +
				"show_in_qa BOOLEAN," + 
				"menu_enabled_icon BLOB DEFAULT NULL," + 
				"menu_disabled_icon BLOB DEFAULT NULL," + 
				"menu_label TEXT," + 
				"abbreviation TEXT," +
				"updated BOOLEAN);");   
	
		insertDefaultTools(paramSQLiteDatabase);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase paramSQLiteDatabase,
			int oldVersion, int newVersion) {
		super.onUpgrade(paramSQLiteDatabase, oldVersion, newVersion);
		
		// Coming from version 1, the schema is kept and only the rows are replaced: every row is
		// deleted and the defaults are inserted again, which also refills toolsById. Any other old
		// version drops the table and recreates it with the current columns, and that branch
		// inserts no rows.
		switch (oldVersion){
			case 1:
			    paramSQLiteDatabase.delete(table_name,null,null);
			    insertDefaultTools(paramSQLiteDatabase);
			    break;
			default:
				paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS ToolKit");
				paramSQLiteDatabase.execSQL("CREATE TABLE ToolKit (_id INTEGER PRIMARY KEY," +
						"name TEXT," + 
						"title TEXT," +  
						"icon BLOB DEFAULT NULL," + 
						"display_order INTEGER," + 
						"type INTEGER," + 
						"msg_count INTEGER," + 
						"callback_content TEXT," + 
						"version INTEGER," + 
						"accept_data TEXT," + 
						"description TEXT," + 
						"show_in_menu BOOLEAN," +
						"show_in_qa BOOLEAN," + 
						"menu_enabled_icon BLOB DEFAULT NULL," + 
						"menu_disabled_icon BLOB DEFAULT NULL," + 
						"menu_label TEXT," + 
						"abbreviation TEXT," +
						"updated BOOLEAN);");
				break;
		}
		
	}

}
