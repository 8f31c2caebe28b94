/*
 * Static access layer for the urllinks table, which holds quick-access tiles, navigation links,
 * web apps and hot links, told apart by the type column. Reads return cursors or QuickAccessItem
 * lists, and writes update or delete rows chosen by type plus tag, position or URL. Quick-access
 * tiles are addressed by position and by a movable flag that lockPosition and unlockPosition
 * toggle. Several writes end with notifyListeners, and background work (history sync, icon
 * download) goes to ProgressUtils.runInBackground, with static flags keeping each from starting
 * twice.
 */
package com.pelvolor.browsercommon.bookmark;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.BrowserActivity;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.provider.DatabaseHelper;
import com.pelvolor.browsercommon.provider.SQLiteDatabaseProxy;
import com.pelvolor.browsercommon.reporting.NavigationUpdater;
import com.pelvolor.browsercommon.reporting.SyncThreadStarter;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.util.CursorUtils;
import com.pelvolor.browsercommon.util.ProgressUtils;
import com.pelvolor.browsercommon.util.UrlUtils;
import com.pelvolor.cloud.ServerConfig;
import com.pelvolor.cloud.model.SourcedLink;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Link types in the "type" column: 1001 quick access, 1002 navigation,
// 1003 web app, 1004-1007 hot links.
public final class QuickAccessManager {    
    
    /**
     * Tag used for every Log call here; all of those calls sit behind the debug flag.
     */
    private static final String logTag = BrowserApp.logTag + ".UrlLink";

    /**
     * Copied once from BrowserApp.debugMode when the class loads. It gates logging and, in
     * refreshIconsFromCloud, switches the icon address to a fixed debug one.
     */
    static final boolean debug = BrowserApp.debugMode;

    /**
     * Single table name; every query and write here uses index 0, and IconUpdateRunnable uses the
     * same entry.
     */
    static final String[] tableNames =
        { "urllinks"
        ,
        };

    /**
     * Projection passed by every query in this class except queryLinks; the getColumnIndex lookups
     * rely on each named column being listed here.
     */
    public static final String[] columns =
        { "_id"
        ,
            "type"
        ,
            "tag"
        ,
            "url"
        ,
            "title"
        ,
            "iconurl"
        ,
            "iconpath"
        ,
            "manageable"
        ,
            "position"
        ,
            "movable"
        ,
            "embedded"
        ,
            "visits"
        };
    
    /**
     * Requests one icon refresh; refreshIconsFromCloud clears it before doing any work, so each
     * request runs at most once.
     */
    public static boolean needsIconRefresh = false;
    
    /**
     * Callbacks kept in registration order; addListener keeps each instance at most once.
     */
    private static List listeners = new ArrayList();
    
    /**
     * Shared runnable that reloads the QuickAccessAdapter and clears syncStarted.
     */
    static Runnable uiRefreshTask = new UiRefreshRunnable();
    /**
     * True while a history sync is running; syncHistoryToQuickAccess sets it, and
     * UiRefreshRunnable is one place that clears it.
     */
    static boolean syncStarted = false;
    /**
     * Starts true so that the first syncHistoryToQuickAccess call does work; each call consumes
     * it.
     */
    public static boolean syncPending = true;
    /**
     * Created once from the first activity passed in, then reused for every later sync.
     */
    private static Runnable syncRunnable;
    
    
    /**
     * Calls the registered listeners in order.
     */
    public static void notifyListeners() {
        // Listeners run on the caller's thread, one after another; a listener that throws stops
        // the rest from being called.
        for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
            Callback nextListener = (Callback) iter.next();
            nextListener.onDone();
        }
    }
    
  /**
    * Adds a callback to be executed when we are done adding links to the db.
    */
    public static void addListener(Callback listener) {

        // make sure we don't add the same listener twice, by putting it at the
        // end.
        if (listeners.contains(listener)) {
            // List.contains compares with equals, so two listeners that are equal count as one.
            listeners.remove(listener);
        }
        listeners.add(listener);
    }

    /**
    * Removes a callback that is no longer needed.
    */
    public static void removeListener(Callback listener) {
        listeners.remove(listener);
    }
    
    public static Cursor queryLinks(Context context, String[] projectionIn, String selection, String[] selectionArgs, String sortOrder) {
        // Returns null when no database is available; otherwise the caller owns the cursor and
        // must close it.
        SQLiteDatabaseProxy db = DatabaseHelper.getInstance(context).getWritableDatabase();
        return (null == db) ? null : db.query(
                tableNames[0], projectionIn, selection, selectionArgs, sortOrder);
    }
    
    /**
     * Returns the tags of all web apps, separated by commas.
     */
    public static String getWebAppTags(Context context) {
        // The result stays empty when the database is missing or no web-app row exists.
        String tags = "";
        SQLiteDatabaseProxy database = DatabaseHelper.getInstance(context).getReadableDatabase();
        if(database != null) {
            Cursor c = database.query(tableNames[0], columns,
                    "type==?", new String[] { String.valueOf(1003) });
            if(c != null && !c.isClosed() && c.getCount() > 0) {
                StringBuilder builder = new StringBuilder();
                if(c.moveToFirst()) {
                    // Example: rows tagged a, b, c give tags "a" and a builder holding ",b,c", so
                    // the result is "a,b,c"; a single row gives just its tag.
                    tags = c.getString(c.getColumnIndex("tag"));
                }
                while(c.moveToNext()) {
                    builder.append(",").append(c.getString(c.getColumnIndex("tag")));
                }
                if(builder.length() > 0) {
                    tags = tags + builder.toString();
                }
            }
            CursorUtils.closeCursor(c);
        }
        return tags;
    }
    
    public static ArrayList getLinksOfType(Context context, int type) {
        // The list is returned empty, never null, when the database or cursor is unavailable or no
        // row matches.
        ArrayList urllinks = new ArrayList();
        
        SQLiteDatabaseProxy database =DatabaseHelper.getInstance(context).getReadableDatabase();
        if(database != null) {
            // query for the specific link and type
            Cursor c = database.query(
                    tableNames[0], columns,
                    "type==?", new String[] { String.valueOf(type) },
                    "position ASC");
            
            if(c != null && !c.isClosed()) {
                if (c.getCount() > 0) {
                    boolean result = false;
                    result = c.moveToFirst();
                    if (result) {
                        do {                            
                            
                            String tag = c.getString(c.getColumnIndex("tag"));
                            String url = c.getString(c
                                    .getColumnIndex("url"));
                            String title = c.getString(c
                                    .getColumnIndex("title"));
                            String icon_url = c.getString(c
                                    .getColumnIndex("iconurl"));
                            String icon_path = c.getString(c
                                    .getColumnIndex("iconpath"));
                            boolean manageable;
                            // Each boolean column counts as true only when it holds exactly 1; 0
                            // or any other value reads as false.
                            if (1 == c.getInt(c
                                    .getColumnIndex("manageable"))) {
                                manageable = true;
                            } else {
                                manageable = false;
                            }
                            int position = c.getInt(c
                                    .getColumnIndex("position"));
                            
                            boolean movable;
                            if(1 == c.getInt(c.getColumnIndex("movable"))) {
                                movable = true;
                            } else {
                                movable = false;
                            }
                            
                            boolean embedded;
                            if(1 == c.getInt(c.getColumnIndex("embedded"))) {
                                embedded = true;
                            } else {
                                embedded = false;
                            }
                            
                            int visits = c.getInt(c.getColumnIndex("visits"));
                            
                            // The item's type is the requested one rather than a value read from
                            // the row; given the filter, the two are equal.
                            urllinks.add(new QuickAccessItem(type, tag, url, title, icon_url,
                                    icon_path, manageable, position, movable, embedded, visits));
                            
                            if (debug) {
                                Log.d(logTag, "tag=" + tag);
                                Log.d(logTag, "url=" + url);
                                Log.d(logTag, "title=" + title);
                                Log.d(logTag, "icon_url=" + icon_url);
                                Log.d(logTag, "icon_path=" + icon_path);
                                Log.d(logTag, "manageable=" + manageable);
                                Log.d(logTag, "position=" + position);
                                Log.d(logTag, "embedded=" + embedded);
                                Log.d(logTag, "movable=" + movable);
                                Log.d(logTag, "visits=" + visits);
                            }
                        } while (c.moveToNext());
                    }
                }
            }
            CursorUtils.closeCursor(c);
        }
        return urllinks;
    }
    
    public static void syncHistoryToQuickAccess(BrowserActivity activity) {
        // syncPending is cleared even when a sync is already running, so such a call is dropped
        // rather than queued.
        if (syncPending) {            
            syncPending = false;
            if (!syncStarted) {
                // syncStarted stays true until it is reset, which keeps a second run from starting
                // while one is active.
                syncStarted = true;
                // run in the background
                if(null == syncRunnable) {
                    // Later calls reuse this runnable, so it keeps the activity from the first
                    // call.
                    syncRunnable = new SyncHistoryTask(activity);
                }
                ProgressUtils.runInBackground(syncRunnable);
                if(debug) {
                    Log.d(logTag, "%%%syncHistoryToQuickAccess sIsSyncHistoryToQuickAccessStarted = " + syncStarted);
                }
            } else {
                if(debug) {
                    Log.d(logTag, "%%%syncHistoryToQuickAccess thread not start sIsSyncHistoryToQuickAccessStarted = " + syncStarted);
                }
            }
        }  
    }
    
    public static void refreshIconsFromCloud(Context context) {
        // Clearing the flag first makes the refresh one-shot, even if the database turns out to be
        // missing.
        if(needsIconRefresh) {
            needsIconRefresh = false;
            
            if(debug) {
                Log.d(logTag, "%%%refreshQuickAccessIconFromCloud.................................");
            }
            
            SQLiteDatabaseProxy database =DatabaseHelper.getInstance(context).getReadableDatabase();              
            
            if(database == null) {
                if(debug) {
                    Log.e(logTag, "database is null !!!");
                }
            } else {
                // Only quick-access rows (type 1001) are scanned, from the highest position to the
                // lowest.
                Cursor c = database.query(tableNames[0], columns,
                        "type==?", new String[] {String.valueOf(1001)},
                        "position DESC");
                
                if(c != null && !c.isClosed()) {
                    if(c.getCount() > 0) {
                        if(debug) {
                            Log.d(logTag, "c.getCount()=" + c.getCount());
                        }
                        
                        List quickAccessLinks = new ArrayList();
                        
                        if (c.moveToFirst()) {
                            do {
                                String url = c.getString(c.getColumnIndex("url"));
                                // Inside a do-while, continue still runs c.moveToNext(), so a
                                // skipped row advances the cursor as usual.
                                if (null == url || url.equals("")) {
                                    continue;
                                }
                                
                                String iconPath = c.getString(
                                        c.getColumnIndex("iconpath"));
                                int position = c.getInt(c.getColumnIndex("position"));
                                boolean embedded;
                                if(1 == c.getInt(c.getColumnIndex("embedded"))) {
                                    embedded = true;
                                } else {
                                    embedded = false;
                                }
                                
                                if(debug) {
                                    Log.d(logTag, "embedded=" + embedded);
                                    Log.d(logTag, "icon_path=" + iconPath);
                                }
                                
                                // A row is skipped only when it both has an icon path and is
                                // embedded; an embedded row without a path, and any non-embedded
                                // row, go on.
                                if (!TextUtils.isEmpty(iconPath) && embedded) {
                                    if(debug) {
                                        Log.d(logTag, "empty path or embedded link, skip...");
                                    }
                                    continue;
                                }
                                
                                // The URL is lowercased before encoding, so URLs that differ only
                                // in case share one icon file and one request.
                                String encodedUrl = UrlUtils.encode(url.toLowerCase());
                                String fileName = UrlUtils.iconPathFor(encodedUrl);
                                
                                // The debug flag selects a fixed debug address instead of
                                // ServerConfig.iconUrl; both append ?url= and the encoded URL.
                                String iconUrl;
                                if(debug) {
                                    iconUrl = "http://tester.cloud.example/browser/icon?url=" + encodedUrl;
                                } else {                                    
                                    iconUrl = ServerConfig.iconUrl + "?url=" + encodedUrl;
                                }
                                
                                if(debug) {
                                    Log.d(logTag, "filename="+ iconUrl);
                                    Log.d(logTag, "iconPath="+ fileName);
                                }
                                
                                // If the icon file is already on disk, nothing is fetched for this
                                // row; only missing files are queued.
                                if(new File(fileName).exists()) {
                                    continue;
                                } else {
                                    NavItem item = new NavItem(iconUrl, fileName, position, (byte) 0);
                                    quickAccessLinks.add(item);
                                }
                            } while (c.moveToNext());
                        }
                        if(quickAccessLinks.size() > 0) {
                            // All missing icons go to one IconUpdateRunnable on a background
                            // worker; the null handler means one is created there if needed.
                            ProgressUtils.runInBackground(new IconUpdateRunnable(context, quickAccessLinks, null));
                        }
                    }
                }
                CursorUtils.closeCursor(c);
            }
        }
    }
    
    public static void updateByPosition(Context context, int position, ContentValues cv) {
        SQLiteDatabaseProxy db = DatabaseHelper.getInstance(context)
                .getWritableDatabase();
        if(db != null) {
            // Touches only quick-access rows at that position; the caller chooses which columns
            // change through cv.
            db.update(tableNames[0],
                    cv, "position==? AND type==?",
                    new String[] { String.valueOf(position),
                            String.valueOf(1001) });            
        }
        
    }
    
    public static void deleteWebApp(Context context, String tag) {
        SQLiteDatabaseProxy db = DatabaseHelper.getInstance(context).getWritableDatabase();
        if(db != null) {
            // Removes every web-app row with this tag, then calls SyncThreadStarter.start2 and
            // notifies listeners; a missing database skips all three steps.
            db.delete(tableNames[0],
                    "tag==? AND type==?",
                    new String[] { tag, String.valueOf(1003) });
            
            Boolean sIsSynchronizeWebapp = false;
            SyncThreadStarter.start2();
            notifyListeners();
        }
    }
    
    public static void addWebApp(Context context, String rawUrl, Handler handler) {        
        SQLiteDatabaseProxy db = DatabaseHelper.getInstance(context).getWritableDatabase();
        
        if(db != null) {
            // The whole input is decoded once before parsing; the single-argument
            // URLDecoder.decode uses the platform's default charset.
            String info1 = URLDecoder.decode(rawUrl);
            
            ContentValues cv = new ContentValues();
            
            // All four keys must appear in the decoded text, or the method returns without writing
            // anything.
            if(!info1.contains("webapp=") || !info1.contains("name=")
                    || !info1.contains("icon=") || !info1.contains("url=")) {
                return;
            }
            // Each value is the text after the first occurrence of its key, up to the next &,
            // trimmed; url takes everything after url= to the end. Example:
            // webapp=7&name=News&icon=a/b.png&url=x.com gives tag 7, title News, icon a/b.png and
            // url x.com.
            String tag = info1.toString().split("webapp=", -1)[1].split("&", -1)[0].trim();
            String title = info1.toString().split("name=", -1)[1].split("&", -1)[0].trim();
            String iconUrl = info1.toString().split("icon=", -1)[1].split("&", -1)[0].trim();
            String url = info1.toString().split("url=", -1)[1].trim();
            
            // Only the last path segment of the icon URL is kept, so a/b.png becomes b.png under
            // the web-app folder in the app's files directory.
            String filePath = (new File(iconUrl)).getName().toString();
            String iconPath = BrowserApp.app.getFilesDir() + "/" + BrowserSettings.webAppDir + filePath;
            
            cv.put("tag", tag);
            cv.put("title", title);
            cv.put("url", url);
            cv.put("manageable", 1);
            cv.put("type", 1003);
            cv.put("iconurl", iconUrl);
            cv.put("embedded", 0);
            // Every new web app is stored at position 1, with manageable 1 and embedded 0.
            cv.put("position", 1);
            cv.put("iconpath", iconPath);
            Cursor c = db.query(tableNames[0], columns, "tag==? AND type==?",
                    new String[] { tag, String.valueOf(1003) });
            // An existing row with the same tag and web-app type blocks the insert; instead the
            // user sees the webapp_repeat text with each % replaced by the title.
            if(c != null && !c.isClosed() && c.moveToFirst()) {
                String warning = context.getResources().getString(R.string.webapp_repeat).replace("%", title);
                Toast t1 = Toast.makeText(context, warning, Toast.LENGTH_LONG);
                t1.show();
            } else {
                db.insert(tableNames[0], null, cv);
                notifyListeners();
                
                // The icon is fetched in the background only when its file is not already on disk;
                // listeners have already been notified before that download finishes.
                if(!(new File(iconPath).exists())) {
                    NavItem navItem = new NavItem(iconUrl, iconPath, tag);
                    List temp = new ArrayList<NavItem>();
                    temp.add(navItem);
                    
                    IconUpdateRunnable iconUpdateRunnable = new IconUpdateRunnable(context, temp, handler);
                    ProgressUtils.runInBackground(iconUpdateRunnable);
                }                   
            }
            CursorUtils.closeCursor(c);
        }
    }
    
    /**
     * Inserts a navigation row (type 1002) with only title, URL and type set; it neither checks
     * for duplicates nor notifies listeners.
     */
    public static void addCustomLink(Context context, String title, String url) {
        SQLiteDatabaseProxy database = DatabaseHelper.getInstance(context).getWritableDatabase();
        if(database != null) {
              ContentValues cv = new ContentValues();
            
              cv.put("title", title);
              cv.put("url", url);
              cv.put("type", 1002);
              
              database.insert(tableNames[0], null, cv);
          }
         
      }
    
    public static boolean hasMovableLink(Context context, String url, int position) {
        boolean result = false;
        SQLiteDatabaseProxy db = DatabaseHelper.getInstance(context).getReadableDatabase();
        if(db != null) {
            // Matches quick-access rows with movable 0, the value lockPosition writes, that hold
            // the same URL at any other position; the row at the given position is excluded.
            Cursor c = db.query(tableNames[0], columns,
                                    "movable==? AND type==? AND url==? AND position!=?",
                                    new String[] {String.valueOf(0), String.valueOf(1001), url
                                    , String.valueOf(position)});                               
            if(c != null && !c.isClosed()) {
                if(c.getCount() > 0) {
                    // A single match makes the result true; a missing database gives false.
                    result = true;
                }
            }
            CursorUtils.closeCursor(c);
        }
        
        return result;
    }
    
    public static void clearNavLinks(Context context) {
        SQLiteDatabaseProxy db = DatabaseHelper.getInstance(context).getWritableDatabase();
        if(db != null) {
            
            // Removes every navigation row; rows of other types are untouched.
            db.delete(tableNames[0],
                    "type==?",
                    new String[] { String.valueOf(1002) });
        }
        
        
    }
    
    public static void resetPresetLinks(Context context) {
        QuickAccessManager.clearNavLinks(context);
        
        Resources res = context.getResources();
        // The array is read as alternating title and URL entries: entries 0 and 1 make the first
        // link, 2 and 3 the second, and so on.
        CharSequence[] navs = res.getTextArray(R.array.preset_nav);
        int counter = 0;
        while(counter < navs.length) {
            QuickAccessManager.addCustomLink(context, navs[counter].toString(), navs[counter + 1].toString());
            counter = counter + 2;
        }
        // NavigationUpdater.flushPendingList runs only after all preset links have been inserted.
        NavigationUpdater.flushPendingList();
    }
    
    public static void resetMovableLinks(Context context, String whereClause) {
        SQLiteDatabaseProxy db = DatabaseHelper.getInstance(context).getWritableDatabase();
        if(db != null) {
            // Blanks the content of unlocked tiles (movable 1) but keeps their position and
            // movable flag.
            ContentValues cv = new ContentValues();
            
            cv.put("tag", "");
            cv.put("url", "");
            cv.put("title", "");
            cv.put("iconpath", "");
            cv.put("iconurl", "");
            cv.put("embedded", "0");
            cv.put("visits", "0");
            
            String sel = "movable==? AND type==? ";
            if(null != whereClause) {
                // whereClause is appended as raw SQL and only two arguments are bound, so it must
                // not contain ? placeholders. Example: "position>3" limits the reset to unlocked
                // tiles above position 3.
                sel += " AND " + whereClause;
            }
            
            db.update(tableNames[0],
                    cv, sel, new String[] { String.valueOf(1), String.valueOf(1001) });
        }
    }
    
    public static void clearMovableLinks(Context context) {
        SQLiteDatabaseProxy db = DatabaseHelper.getInstance(context).getWritableDatabase();
        if(db != null) {
            // Same blanking as resetMovableLinks with no extra filter, so every unlocked
            // quick-access tile is emptied.
            ContentValues cv = new ContentValues();
            
            cv.put("tag", "");
            cv.put("url", "");
            cv.put("title", "");
            cv.put("iconpath", "");
            cv.put("iconurl", "");
            cv.put("embedded", "0");
            cv.put("visits", "0");
            
            db.update(tableNames[0],
                    cv, "movable==? AND type==?",
                    new String[] { String.valueOf(1), String.valueOf(1001) });
        }
    }
    
    public static void clearPosition(Context context, int position) {
        SQLiteDatabaseProxy db = DatabaseHelper.getInstance(context).getWritableDatabase();
        
        if(db != null) {
            ContentValues cv = new ContentValues();
            
            // Unlike the other clear methods, this one also unlocks the tile, whatever its
            // previous movable value.
            cv.put("movable", "1");
            
            cv.put("tag", "");
            cv.put("url", "");
            cv.put("title", "");
            cv.put("iconpath", "");
            cv.put("iconurl", "");
            cv.put("embedded", "0");
            cv.put("visits", "0");
            
            
            db.update(tableNames[0],
                    cv, "position==? AND type==?",
                    new String[] { String.valueOf(position), String.valueOf(1001) });
        }
    }
    
    public static void lockPosition(Context context, int position) {
        SQLiteDatabaseProxy db = DatabaseHelper.getInstance(context).getWritableDatabase();
        
        if(db != null) {
            ContentValues cv = new ContentValues();
        
            // Writes movable 0; resetMovableLinks and clearMovableLinks then skip the tile, and
            // hasMovableLink matches it.
            cv.put("movable", "0");
            db.update(tableNames[0],
                    cv, "position==? AND type==?",
                    new String[] { String.valueOf(position), String.valueOf(1001) });
        }
    }
    
    public static void unlockPosition(Context context, int position) {
        SQLiteDatabaseProxy db = DatabaseHelper.getInstance(context).getWritableDatabase();
        
        if(db != null) {
            ContentValues cv = new ContentValues();
        
            // Writes movable 1, which makes the tile eligible for the movable-only resets again.
            cv.put("movable", "1");
            
            db.update(tableNames[0],
                    cv, "position==? AND type==?",
                    new String[] { String.valueOf(position), String.valueOf(1001) });
        }
    }
    
    public static void clearIconPath(Context context, int position) {
        SQLiteDatabaseProxy db = DatabaseHelper.getInstance(context).getWritableDatabase();
        
        if(db != null) {
            
            ContentValues cv = new ContentValues();
            
            // Only the icon path is emptied; URL, title and the other columns stay as they are.
            cv.put("iconpath", "");
            
            db.update(tableNames[0],
                    cv, "position==? AND type==?",
                    new String[] { String.valueOf(position), String.valueOf(1001) });
        }
    }
    
    public static void addHotLinks(Context context, List sourcedLinks) {
        SQLiteDatabaseProxy db = DatabaseHelper.getInstance(context).getWritableDatabase();
        if (db == null) {
            // Without a writable database, nothing is deleted or inserted.
            return;
        }
        
          SQLiteDatabaseProxy db1 = DatabaseHelper.getInstance(context).getWritableDatabase();
          
          if(db1 != null) {
              // All four hot-link types are deleted before the transaction begins, so a later
              // insert failure does not bring them back.
              db1.delete(tableNames[0],
                      "type==? or type==? or type==? or type==?",
                      new String[] { String.valueOf(1007),
                      String.valueOf(1004), String.valueOf(1006),
                      String.valueOf(1005) });
          }
          
          List cvs = new ArrayList();
        
          for (int i = 0; i < sourcedLinks.size(); i++) {
              SourcedLink sl = (SourcedLink)sourcedLinks.get(i);
              if(sl == null) {
                  continue;
              }
              
              String src = sl.getSrc();
              // Source codes map to types as follows: 3-3 to 1004, 4-2 to 1005, 5-1 to 1006 and
              // 6-1 to 1007. Null entries and any other source are skipped.
              if("4-2".equals(src)){
                  ContentValues cv = new ContentValues();
                  
                  cv.put("url", sl.getUrl());
                  cv.put("title", sl.getTitle());
                  cv.put("type", 1005);
                  
                  cvs.add(cv);
              } else if("6-1".equals(src)){
                  ContentValues cv = new ContentValues();
                  
                  cv.put("url", sl.getUrl());
                  cv.put("title", sl.getTitle());
                  cv.put("type", 1007);
                  
                  cvs.add(cv);
              } else if("5-1".equals(src)){
                  ContentValues cv = new ContentValues();
                  
                  cv.put("url", sl.getUrl());
                  cv.put("title", sl.getTitle());
                  cv.put("type", 1006);
                  
                  cvs.add(cv);
              } else if("3-3".equals(src)) {
                  ContentValues cv = new ContentValues();
                  
                  cv.put("url", sl.getUrl());
                  cv.put("title", sl.getTitle());
                  cv.put("type", 1004);
                  
                  cvs.add(cv);
              }
          }
          
          try {
              // If any insert throws, setTransactionSuccessful is skipped before endTransaction
              // runs in finally, and the exception is logged only in debug builds.
              db.beginTransaction();
              
              for (int k = 0; k < cvs.size(); k++) {
                  ContentValues cv = (ContentValues)cvs.get(k);
                  db.insert(tableNames[0], null, cv);
              }
              
              db.setTransactionSuccessful();
          } catch (Exception e) {
              if (debug) {
                  Log.e(logTag, "addHotLink", e);
              }
          } finally {
              db.endTransaction();
          }
        
      }
}
