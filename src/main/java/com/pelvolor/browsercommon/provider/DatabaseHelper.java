/*
 * Builds and upgrades the browser's SQLite database through one shared helper. onCreate creates
 * the tables and seeds them from resource string arrays read in fixed-size records: bookmarks, hot
 * sites, quick-access slots, preset navigation, folders, optional applications and search engines.
 * It then collapses rows that share a url into one row whose bookmark column ORs their flag bits.
 * onUpgrade takes one of three paths: the CN build drops and recreates the tables, a build without
 * migration only refreshes, and the remaining builds run version-specific steps that reshape the
 * old bookmarks table and move it into urls.
 */
package com.pelvolor.browsercommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.BrowserConfig;
import com.pelvolor.browsercommon.bookmark.SearchEngine;
import com.pelvolor.browsercommon.util.DataRefresher;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.search.SearchEngines;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

final public class DatabaseHelper extends BaseDbHelper {
	/**
	 * Holds the context from the first getInstance call. Resource reads, asset reads and
	 * DataRefresher.refresh use it during create and upgrade.
	 */
	private Context context;
	
	/**
	 * The single helper for the process, created lazily by getInstance.
	 */
	private static DatabaseHelper instance;
	/** The OR of the nine flag bits over a group of urls rows. */
	private static final String MERGED_FLAGS = "(max(bookmark&1)|max(bookmark&2)|max(bookmark&4)|max(bookmark&8)|max(bookmark&16)|"
			+ "max(bookmark&32)|max(bookmark&64)|max(bookmark&128)|max(bookmark&256)) as bookmark";
	
	private DatabaseHelper(Context ctx){
		// The database file is browser.db at schema version 16. The version stored on the device
		// is passed to onUpgrade as oldVersion.
		super(ctx, "browser.db", 16);
		context = ctx;
	}
	
	/**
	 * Synchronized so that racing first calls build only one helper. Later calls ignore their ctx
	 * argument and get back the helper that holds the first caller's context.
	 */
	public static synchronized DatabaseHelper getInstance(final Context ctx){
		if(instance == null){
			instance = new DatabaseHelper(ctx);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
		createUrlsTable(db);
		createSearchesTable(db);
		createUrllinksTable(db);
		createUserTable(db);
		createFolderTable(db);
		// The contact and snsusers tables exist only in the CN build, and the CN upgrade path
		// drops them before it recreates everything.
		if(BrowserConfig.isCnBuild){
			createContactTable(db);
			createSnsUserTable(db);
		}
		createSearchTable(db);
		
		// The array is read as title/url pairs. With an odd length, bookmarks[i + 1] throws on the
		// last step. The empty catch swallows the error, and endTransaction without
		// setTransactionSuccessful rolls back every preset bookmark.
		CharSequence bookmarks[] = context.getResources().getTextArray(R.array.bookmarks);
		final int n = bookmarks.length;
		try {
			db.beginTransaction();
			for (int i = 0; i < n; i += 2) {
				final StringBuilder b = new StringBuilder();
				b.append("INSERT INTO urls (");
				b.append("title"); b.append(", ");
				b.append("url");b.append(", ");
				b.append("visits"); b.append(", ");
				b.append("date"); b.append(", ");
				b.append("bookmark"); b.append(", ");
				b.append("parent");
				b.append(") VALUES(");
				b.append("?,?,");
				b.append(0); b.append(",");
				b.append(0); b.append(",");
				// Preset bookmarks get flag 2 and parent 0. This matches migrateBookmarksToUrls,
				// which turns old bookmark=1 rows, parented to 0 during upgrade, into flag 2.
				b.append(2); b.append(",");
				b.append(0);
				b.append(");");
				db.execSQL(b.toString(), new Object[] { bookmarks[i], bookmarks[i + 1] });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
		
		// These seeders add more urls rows for the merge below: hot sites with flag 4 and filled
		// quick-access slots with flag 16.
		insertHotSites(db);
		insertQuickAccess(db);
		insertPresetNav(db);		
		insertPresetFolders(db);
		if(BrowserConfig.presetApplications){
			insertApplications(db);
		}
		// For every url stored under two or more different flags, this adds one combined row. Example:
		// rows with flags 2 and 16 join as (2,16) and (16,2). OR-ing the bits of all of them gives 18, and grouping by url
		// yields a single row with flag 18 and the highest visits, date and parent.
		String sql = "insert into urls(" +
				"title,url,visits,date,bookmark,favicon,touch_icon,user_entered,parent) " +
				"select title,url,max(visits) as visits,max(date) as date ," +
					MERGED_FLAGS + ",null,null,null,max(parent) as parent " +
					"from ( " +
						"select u.url as url,u.title as title,u.date as date,u.parent as parent," +
						"u.[bookmark] as bookmark,u.visits as visits " +
						" from urls u inner join urls u2 on u.url=u2.url and u.bookmark!=u2.bookmark) t " +
					"group by t.url ";
		db.execSQL(sql);
		
		//把重复的记录删除，保留bookmark值最大的一条
		sql = "delete from urls where _id in ( " +
					"select u._id from urls u inner join ( " +
						"select url,max(bookmark) as maxbookmark from urls group by url having count(url)>1 " +
					") as t on t.url=u.url and t.maxbookmark>u.bookmark" +
				") ";
		// Each url with differing flags now has a merged row whose flag is at least every source
		// flag, so deleting rows below the per-url maximum keeps only that row. Example: flags 2,
		// 16 and the merged 18 give a max of 18, so rows 2 and 16 go. Two rows with the same url
		// and the same flag never join, so neither lies below the max and both stay.
		db.execSQL(sql);
		DataRefresher.refresh(context);
		
		// Copies engine icons into private files and fills the search table created above.
		insertSearchEngines(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
		
		// The CN path ignores the versions. It clears the preset urllinks types 1001, 1002 and
		// 1003, then drops the other tables. urllinks itself is not dropped, so user-added link
		// rows survive while onCreate re-seeds the presets.
		if(BrowserConfig.isCnBuild){
			Logger.info("DatabaseHelper", "CNOnUpgrade update from version "+oldVersion);
			//删除urllinks表中type=1001的记录
			deleteQuickAccessLinks(db);
			
			//删除urllinks表中type=1002的记录，在insertPresetNav(SQLiteDatabase db)中已更新
			deletePresetNavLinks(db);
			
			//删除urllinks表中type=1003的记录
			if(db!=null)
				db.delete("urllinks", "type==?", new String[]{ String.valueOf(1003)});
			
			db.execSQL("DROP TABLE IF EXISTS channel");
			db.execSQL("DROP TABLE IF EXISTS bookmarks");
			db.execSQL("DROP TABLE IF EXISTS navigation");
			db.execSQL("DROP TABLE IF EXISTS urllink");
			db.execSQL("DROP TABLE IF EXISTS user");
			db.execSQL("DROP TABLE IF EXISTS folder");
			db.execSQL("DROP TABLE IF EXISTS searches");
			db.execSQL("DROP TABLE IF EXISTS urls");
			db.execSQL("DROP TABLE IF EXISTS search");
			db.execSQL("DROP TABLE IF EXISTS contact");
			db.execSQL("DROP TABLE IF EXISTS snsusers");
			onCreate(db);
			DataRefresher.refresh(context);
			return;
		}else if(!BrowserConfig.migrateOnUpgrade) {
			DataRefresher.refresh(context);
			return;
		}
		
		// Versions are grouped by fall-through. Each group ends in break and then shares the tail
		// below, which re-adds quick-access slots for 4 to 9 and refreshes.
		switch (oldVersion) {
		case 1:
		case 2:
		case 3:
			deleteQuickAccessLinks(db);
			// urls is created first because migrateBookmarksToUrls at the end of this case inserts
			// into it.
			createUrlsTable(db);//最终数据表结构版本
			Logger.info("DatabaseHelper", "update from version "+oldVersion);
			/*
			 * 判断当前版本，从而分别更新
			 */
			db.execSQL("DROP TABLE IF EXISTS channel");
			db.execSQL("DROP TABLE IF EXISTS searches");
			/**
			 * 更新快捷入口表
			 */
			createUrllinksTable(db);
			createSearchesTable(db);
			insertQuickAccess(db);
			/**
			 * 添加导航按钮数据
			 * */
			insertPresetNav(db);

			// Copies the old bookmarks into a new table that has a parent column, then swaps the
			// tables by drop and rename. Copied rows get parent -1 until the UPDATE below sets
			// bookmark=1 rows to 0.
			db.execSQL("CREATE TABLE if not exists "
					+ "newbookmarks (" + "_id INTEGER PRIMARY KEY,"
					+ "title TEXT," + "url TEXT," + "visits INTEGER,"
					+ "date LONG," + "created LONG," + "bookmark INTEGER,"
					+ "favicon BLOB DEFAULT NULL,"
					+ "touch_icon BLOB DEFAULT NULL,"
					+ "user_entered INTEGER," + "parent INTEGER DEFAULT -1"
					+ ");");
			db.execSQL("INSERT INTO newbookmarks(" + "title, url, visits, date, "
					+ " created, bookmark, favicon, touch_icon, user_entered) "
					+ "SELECT " + "title, url, visits, date, "
					+ "created, bookmark, favicon, touch_icon, user_entered "
					+ "FROM bookmarks;");
			db.execSQL("DROP TABLE bookmarks;");
			db.execSQL("ALTER TABLE newbookmarks RENAME TO bookmarks;");
			// Only version 1 gets the hot-site rows, inserted into urls with flag 4.
			if (oldVersion == 1) {
				insertHotSites(db);
			}
			db.execSQL("UPDATE bookmarks SET parent = 0 WHERE bookmark = 1;");
			// Runs before the migration, so the bookmark=0 and bookmark=4 rows it deletes never
			// reach urls as flags 1 or 16.
			updateBookmarkFlags(db);
			createUserTable(db);
			createFolderTable(db);
			insertPresetFolders(db);
			migrateBookmarksToUrls(db);
			break;
		case 4:
		case 5:
		case 6:
			Logger.info("DatabaseHelper", "update from version "+oldVersion);
			/**
			 * 更新快捷入口表
			 */
			deleteQuickAccessLinks(db);
			createUrlsTable(db);//最终数据表结构版本
			createUserTable(db);
			// Versions 4 to 6 lack the parent column, so it is added in place instead of by copy
			// and rename.
			db.execSQL("ALTER TABLE bookmarks ADD COLUMN parent INTEGER DEFAULT -1;");
			db.execSQL("UPDATE bookmarks SET parent = 0 WHERE bookmark = 1;");
			if (oldVersion == 4) {
				updateBookmarkFlags(db);
				// Version 4 clears every urllinks row of any type before seeding navigation.
				// Versions 5 and 6 clear only type 1002.
				db.delete("urllinks", null, null);
				insertPresetNav(db);
			}else if(oldVersion == 5 || oldVersion == 6 ){
				deletePresetNavLinks(db);
				insertPresetNav(db);
			}
			createFolderTable(db);
			insertPresetFolders(db);
			migrateBookmarksToUrls(db);
			break;
		case 7:
			deleteQuickAccessLinks(db);
			createUrlsTable(db);//最终数据表结构版本
			// Version 7's user table lacks these three columns. createUserTable cannot add them,
			// because "if not exists" leaves the older table as it is.
			db.execSQL("ALTER TABLE user ADD COLUMN userid Text DEFAULT '';");
			db.execSQL("ALTER TABLE user ADD COLUMN userfrom Text DEFAULT '';");
			db.execSQL("ALTER TABLE user ADD COLUMN following INTEGER DEFAULT 0;");
			migrateBookmarksToUrls(db);
			break;
		case 8:
		case 9:
			deleteQuickAccessLinks(db);
			createUrlsTable(db);//最终数据表结构版本
			migrateBookmarksToUrls(db);
			break;
			
		// Versions not listed above end up here. urls and urllinks are not dropped, so onCreate
		// seeds into the existing urls rows, and its merge and delete steps then combine seeded
		// and existing rows by url.
		default:
			deleteQuickAccessLinks(db);
			deletePresetNavLinks(db);
			db.delete("urllinks", "type==?", new String[]{ String.valueOf(1003)});
			db.execSQL("DROP TABLE IF EXISTS search");
			db.execSQL("DROP TABLE IF EXISTS channel");
			db.execSQL("DROP TABLE IF EXISTS bookmarks");
			db.execSQL("DROP TABLE IF EXISTS searches");
			db.execSQL("DROP TABLE IF EXISTS navigation");
			db.execSQL("DROP TABLE IF EXISTS urllink");
			db.execSQL("DROP TABLE IF EXISTS user");
			db.execSQL("DROP TABLE IF EXISTS folder");
			onCreate(db);
			break;
		}
		
		if(oldVersion<8)
			db.execSQL("UPDATE bookmarks SET visits = 0 WHERE visits is null;");
		// Cases 4 to 9 cleared the type 1001 rows first, so this adds the eight
		// quick-access slots back. Cases 1 to 3 and default have inserted them already.
		if(oldVersion >= 4 && oldVersion <= 9)
			insertQuickAccess(db);
		DataRefresher.refresh(context);
	}
	
	/**
	 * Old search-history table. migrateBookmarksToUrls maps its type values 1, 0 and -1 to urls
	 * flags 128, 64 and 256.
	 */
	private static void createSearchesTable(SQLiteDatabase db){
		if(db!=null){
			db.execSQL("CREATE TABLE if not exists "
					+ "searches (" + "_id INTEGER PRIMARY KEY,"
					+ "search TEXT," + "date LONG," + "visits INTEGER," + "type INTEGER" + ");");
		}
	}
	
	/**
	 * The single urls table replaces bookmarks and searches. Its bookmark column holds OR-able bit
	 * flags from 1 up to 256, one bit per source, and parent defaults to -1.
	 */
	private static void createUrlsTable(SQLiteDatabase db) {
		StringBuilder b = new StringBuilder(200);
		b.append("CREATE TABLE if not exists urls(" + "_id INTEGER PRIMARY KEY,"
				+ "title TEXT," + "url TEXT," + "visits INTEGER,"
				+ "date LONG," + "bookmark INTEGER,"
				+ "favicon BLOB DEFAULT NULL,"
				+ "touch_icon BLOB DEFAULT NULL,"
				+ "user_entered INTEGER," + "parent INTEGER DEFAULT -1"
				+ ");");
		db.execSQL(b.toString());
	}
	
	/**
	 * The type column separates the seeded groups: 1001 for quick-access slots, 1002 for preset
	 * navigation and 1003 for applications. The delete helpers target rows by these values.
	 */
	private static void createUrllinksTable(SQLiteDatabase db) {
		if (db != null) {
			db.execSQL("CREATE TABLE if not exists " + "urllinks (" + "_id"
					+ " INTEGER PRIMARY KEY," + "type" + " INTEGER,"
					+ "tag" + " TEXT," + "url" + " TEXT,"
					+ "title" + " TEXT," + "iconurl" + " TEXT,"
					+ "iconpath" + " TEXT," + "manageable" + " INTEGER,"
					+ "position" + " INTEGER," + "movable" + " INTEGER,"
					+ "embedded" + " INTEGER," + "visits" + " INTEGER" + ");");
		}
	}
	
	private static void createUserTable(SQLiteDatabase db) {
		if (db != null) {
			db.execSQL("CREATE TABLE if not exists " + "user ("
					+ "_id INTEGER PRIMARY KEY," + "uid TEXT DEFAULT '',"
					+ "is_login INTEGER DEFAULT " + 0 + ","
					+ "userid TEXT DEFAULT '',"
					+ "userfrom TEXT DEFAULT '',"
					+ "following INTEGER DEFAULT " + 0
					+ ");");
		}
	}

	private static void createFolderTable(SQLiteDatabase db) {
		if (db != null) {
			db.execSQL("CREATE TABLE if not exists " + "folder ("
					+ "_id INTEGER PRIMARY KEY," + "folderid INTEGER,"
					+ "name TEXT," + "parent INTEGER," + "editable INTEGER,"
					+ "level INTEGER," + "folderorder INTEGER" + ");");
		}
	}
	
	/**
	 * Each engine's icon is copied from assets/searchengines into a private file named after
	 * iconName. Because the catch sits inside the loop, a failed copy skips only that engine's
	 * icon.
	 */
	private void insertSearchEngines(final SQLiteDatabase db){
		ArrayList<SearchEngine> searchEngines = SearchEngines.loadEngines();
		if(context!=null){
			AssetManager assets = context.getAssets();
			if(assets!=null){
				InputStream imageStream = null;
				for(SearchEngine engine : searchEngines){
					try{
						imageStream = assets.open("searchengines/"+engine.iconName);
						FileOutputStream output = BrowserApp.app.getApplicationContext().openFileOutput(engine.iconName.toString(), Context.MODE_PRIVATE);
						byte[] buffer = new byte[1024];
						int byteCount=0;
						while((byteCount=imageStream.read(buffer))>0){
							output.write(buffer,0,byteCount);
						}
						output.flush();
						output.close();
						imageStream.close();
					}catch(Exception e){}
				}
			}
		}
		
		// All engine rows go in one transaction, so an error on any row rolls back the whole
		// search table seed.
		try {
			db.beginTransaction();
			for (int i = 0; i < searchEngines.size(); i ++) {
				SearchEngine engine = searchEngines.get(i);
				db.execSQL(
						"INSERT INTO search (position, title, parent, type, url, parent,icon,icon_name,defult) " +
						"VALUES(?,?,?,?,?,?,?,?,?);",
						new Object[] {
								engine.position, engine.title, engine.parent, engine.type,
								engine.url,engine.parent,engine.icon,engine.iconName,engine.defult
						});
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Reads title/url pairs and inserts them as urls rows with flag 4, no visits or date, and
	 * parent -1.
	 */
	private void insertHotSites(final SQLiteDatabase db) {
		CharSequence hotSites[] = context.getResources().getTextArray(R.array.hots);
		final int n = hotSites.length;
		try {
			db.beginTransaction();
			for (int i = 0; i < n; i += 2) {
				db.execSQL(
						"INSERT INTO urls (title,url,visits,date,bookmark,parent) " +
						"VALUES(?,?,?,?,?,?);",
						new Object[] {
								hotSites[i], hotSites[i + 1], 0, 0, 4, -1
						});
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Always writes eight urllinks slots of type 1001 from 5-field records: title, url, icon file,
	 * "fixed" or other, and visits. Example: 15 items give n=3, so slots 0 to 2 are filled and 3
	 * to 7 become empty placeholders. Each filled slot also adds a urls row with flag 16.
	 */
	private void insertQuickAccess(final SQLiteDatabase db) {
		String type = "";
		String tag = "";
		String url = "";
		String title = "";
		String iconurl = "";
		String iconpath = "";
		String manageable = "";
		String position = "";
		String movable = "";
		String embedded = "";
		String visits = "";
		
		CharSequence quickAccess[] = context.getResources().getTextArray(R.array.quickaccess);
		int n = quickAccess.length/5;
		type = String.valueOf(1001);
		String pathPrefix = context.getFilesDir()+"/quickbookmarks/";
		try {
			db.beginTransaction();
			for (int i = 0; i < 8; i ++) {
				position = String.valueOf(i);
				if (i < n) {
					url = (String) quickAccess[i * 5 + 1];
					title = (String) quickAccess[i * 5 + 0];
					tag = (String) quickAccess[i * 5 + 2];
					iconpath = tag;
					// The tag is the icon file name cut one character before the first dot, so
					// "abc1.png" gives "abc". A name without a dot makes substring throw, and the
					// swallowed exception rolls back all eight slots.
					tag = tag.substring(0,tag.indexOf(".")-1);
					movable = (String) quickAccess[i * 5 + 3];
					// Only the exact text "fixed" pins a slot (movable 0). Any other value makes
					// it movable.
					movable = movable.equals("fixed") ? "0" : "1";
					manageable = "0";
					embedded = "1";
					visits=(String)quickAccess[i * 5 + 4];
					db.execSQL(
							"INSERT INTO urls (title, url, visits, date, bookmark) " +
							"VALUES(?,?,?,?,?);",
							new Object[] {
									title,url,visits,0,16
							});
				} else {
					iconurl="";
					url = "";
					iconpath="";
					title = "";
					tag = "";
					manageable = "0";
					movable = "1";
					embedded = "0";
					visits="0";
				}
				// iconpath is the files dir plus "/quickbookmarks/" plus the icon name. For
				// placeholder slots it is just the directory path, and iconurl stays empty in
				// every slot.
				db.execSQL(
						"INSERT INTO urllinks (" +
						"type ," +
						"tag ," +
						"url ," +
						"title ," +
						"iconurl," +
						"iconpath," +
						"manageable ," +
						"position ," +
						"movable," +
						"embedded," +
						"visits) " +
						"VALUES(?,?,?,?,?,?,?,?,?,?,?);",
						new Object[] {
								type, tag, url, title,
								iconurl, pathPrefix+iconpath,
								manageable, position,
								movable, embedded, visits
						});
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Removes every quick-access slot, including any user changes to them, so that
	 * insertQuickAccess can write a fresh set.
	 */
	private static void deleteQuickAccessLinks(SQLiteDatabase db){
		StringBuffer where = new StringBuffer();
        where.append("type=1001");
        db.delete("urllinks", where.toString(), null);
	}
	
	/**
	 * On the old bookmarks table, this zeroes visits and date for values 1 and 2, sets visits 3
	 * for value 3, and deletes values 0 and 4. Only IllegalStateException is caught, so other SQL
	 * errors reach the caller.
	 */
	private static void updateBookmarkFlags(SQLiteDatabase db){
		try {
			ContentValues v = new ContentValues();
			v.put("visits", 0);
			v.put("date", 0);
			db.update("bookmarks", v,
					"bookmark == 1 or bookmark == 2 ", null);
			StringBuilder b = new StringBuilder();
			b.append(" ( " + "bookmark == 3"
					+ ")");
			v.clear();
			v.put("visits", 3);
			v.put("date", 0);
			db.update("bookmarks", v, b.toString(),
					null);
			db.delete("bookmarks", "bookmark = 0 OR bookmark = 4 ",
					null);
		} catch (IllegalStateException e) {
		}
	}
	
	/**
	 * Clears the preset navigation rows that insertPresetNav writes.
	 */
	private static void deletePresetNavLinks(SQLiteDatabase db){
		if(db!=null)
			db.delete("urllinks", "type==?", new String[]{ String.valueOf(1002)});
	}
	
	/**
	 * 插入预置的网址导航数据
	 */
	private void insertPresetNav(final SQLiteDatabase db){
		// Reads title/url pairs as urllinks rows of type 1002. The other columns are left unset.
		CharSequence navs[] = context.getResources().getTextArray(R.array.preset_nav);
		int n = navs.length;
		try {
			db.beginTransaction();
			for(int i=0;i<n;i=i+2){
				ContentValues v = new ContentValues();
				String title = navs[i].toString();
				String url = navs[i+1].toString();
				v.put("title", title);
				v.put("url", url);
				v.put("type", 1002);
				db.insert("urllinks", null, v);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Reads 6-field records in the order name, parent, editable, folderorder, level, folderid.
	 * There is no transaction, so rows inserted before a failure stay. The ContentValues object is
	 * reused and cleared on each pass.
	 */
	private void insertPresetFolders(final SQLiteDatabase db) {
		CharSequence presetFolders[] = context.getResources().getTextArray(
				R.array.preset_folder);
		int n = presetFolders.length;
		ContentValues v = new ContentValues();
		for (int i = 0; i < n; i = i + 6) {
			v.clear();
			String name = presetFolders[i].toString();
			String parent = presetFolders[i + 1].toString();
			String editable = presetFolders[i + 2].toString();
			String folderorder = presetFolders[i + 3].toString();
			String level = presetFolders[i + 4].toString();
			String folderid = presetFolders[i + 5].toString();
			v.put("name", name);
			v.put("parent", parent);
			v.put("editable", editable);
			v.put("level", level);
			v.put("folderorder", folderorder);
			v.put("folderid", folderid);
			db.insert("folder", null, v);
		}
	}
	
	/**
	 * Reads 7-field records in the order tag, url, title, iconpath, manageable, embedded,
	 * position, and stores them as urllinks type 1003 inside one transaction.
	 */
	private void insertApplications(final SQLiteDatabase db){
		CharSequence apps[] = context.getResources().getTextArray(R.array.application);
		int n = apps.length;
		try {
			db.beginTransaction();
			for(int i=0;i<n;i=i+7){
				ContentValues v = new ContentValues();
				String tag = apps[i].toString();
				String url = apps[i+1].toString();
				String title = apps[i+2].toString();
				String iconpath = apps[i+3].toString();
				String manageable = apps[i+4].toString();
				String embedded = apps[i+5].toString();
				String position = apps[i+6].toString();
				v.put("type", 1003);
				v.put("tag", tag);
				v.put("url", url);
				v.put("title", title);
				v.put("iconpath", iconpath);
				v.put("manageable", manageable);
				v.put("embedded", embedded);
				v.put("position", position);
				db.insert("urllinks", null, v);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * 把旧的bookmarks表和searches表的数据迁移到urls表
	 * */
	private static void migrateBookmarksToUrls(SQLiteDatabase db){
		// Maps old bookmark values to urls flags: 3 to 8, 1 to 2, 4 to 16, 0 to 1, 2 to 4 and -1
		// to 32. These flags are distinct bits, so the merge below can OR them.
		String sql = "insert into urls (url,visits,date,title,favicon,parent,bookmark) select url,visits,date,title,favicon,parent,8 from bookmarks where bookmark=3";
		db.execSQL(sql);
		sql = "insert into urls (url,visits,date,title,favicon,parent,bookmark) select url,visits,date,title,favicon,parent,2 from bookmarks where bookmark=1";
		db.execSQL(sql);
		sql = "insert into urls (url,visits,date,title,favicon,parent,bookmark) select url,visits,date,title,favicon,parent,16 from bookmarks where bookmark=4";
		db.execSQL(sql);
		sql = "insert into urls (url,visits,date,title,favicon,parent,bookmark) select url,visits,date,title,favicon,parent,1 from bookmarks where bookmark=0";
		db.execSQL(sql);
		sql = "insert into urls (url,visits,date,title,favicon,parent,bookmark) select url,visits,date,title,favicon,parent,4 from bookmarks where bookmark=2";
		db.execSQL(sql);
		sql = "insert into urls (url,visits,date,title,favicon,parent,bookmark) select url,visits,date,title,favicon,parent,32 from bookmarks where bookmark=-1";
		db.execSQL(sql);
		
		//把相同地址的记录处理一下
		sql = "insert into urls(" +
			"title,url,visits,date,bookmark,favicon,touch_icon,user_entered,parent) " +
			"select title,url,max(visits) as visits,max(date) as date ," +
				MERGED_FLAGS + ",null,null,null,max(parent) as parent " +
				"from ( " +
					"select u.url as url ," +
					"u.title as title ," +
					"u.date as date ," +
					"u.parent as parent," +
					"(u.[bookmark]|u2.[bookmark]) as bookmark," +
					"u.visits as visits " +
					" from urls u inner join urls u2 on u.url=u2.url and u.bookmark!=u2.bookmark) t " +
				"group by t.url ";
		// Each joined pair is ORed first, then the bits are ORed across the url. Example: rows
		// with flags 8 and 2 give pairs 10 and 10, so the merged row has 10, the highest visits,
		// date and parent, and the title of one grouped row.
		db.execSQL(sql);
		
		
		//把重复的记录删除，保留bookmark值最大的一条
		sql = "delete from urls where _id in ( " +
					"select u._id from urls u inner join ( " +
						"select url,max(bookmark) as maxbookmark from urls group by url having count(url)>1 " +
					") as t on t.url=u.url and t.maxbookmark>u.bookmark" +
				") ";
		// Keeps the merged row per url, as in onCreate. Rows that share both url and flag stay
		// duplicated.
		db.execSQL(sql);
		
		//把旧的搜索框历史纪录迁移到urls表
		sql = "insert into urls (url,date,visits,bookmark) select search,date,visits,128 from searches where type=1";
		// Search history is inserted after the dedupe. Its rows with flags 128, 64 and 256 are
		// therefore never merged with bookmark rows of the same url.
		db.execSQL(sql);
		sql = "insert into urls (url,date,visits,bookmark) select search,date,visits,64 from searches where type=0";
		db.execSQL(sql);
		sql = "insert into urls (url,date,visits,bookmark) select search,date,visits,256 from searches where type=-1";
		db.execSQL(sql);
	}
	
	/**
	 * These column names must match the INSERT in insertSearchEngines, which binds nine values by
	 * position.
	 */
	private static void createSearchTable(SQLiteDatabase db){
		if(db != null){
			final StringBuilder b = new StringBuilder();
			b.append("CREATE TABLE if not exists search (");
			b.append("_id"); b.append(" INTEGER PRIMARY KEY,");
			b.append("position"); b.append(" INTEGER,");
			b.append("title"); b.append(" TEXT,");
			b.append("parent"); b.append(" INTEGER,");
			b.append("type"); b.append(" INTEGER,");
			b.append("url"); b.append(" TEXT,");
			b.append("icon"); b.append(" TEXT,");
			b.append("icon_name"); b.append(" TEXT,");
			b.append("defult"); b.append(" INTEGER);");
			db.execSQL(b.toString());
		}
	}
	
	/**
	 * Created only in the CN build. The CN upgrade path drops it before it recreates the tables.
	 */
	private static void createContactTable(SQLiteDatabase db){
		if(db != null){
			db.execSQL( 
					"CREATE TABLE if not exists contact (" + "_id INTEGER PRIMARY KEY," +
									"uid TEXT," +
									"name TEXT," +
									"url TEXT," +
									"parent_uid TEXT," +
									"letter TEXT" + ");");
		}
	}
	
	/**
	 * Created only in the CN build, next to contact, and dropped by the same CN upgrade path.
	 */
	private static void createSnsUserTable(SQLiteDatabase db){
		if(db != null){
			db.execSQL( 
					"CREATE TABLE if not exists snsusers (" + "_id INTEGER PRIMARY KEY," +
									"uid TEXT," +
									"name TEXT," +
									"snsfrom TEXT," +
									"is_login INTEGER," +
									"token TEXT," +
									"expires_time TEXT," +
									"contact_date TEXT" + ");");
			
		}
	}
}
