/*
 * Rewrites the titles of built-in tool entries in the current language after a locale change.
 * doInBackground compares the requested locale with ToolKit.locale, and when they differ it stores
 * the new locale first. It then looks up each named tool with ToolKit.getToolIndexByName and
 * writes the matching string resource into that row's title. After all the writes,
 * ToolKit.notifyListener is called once.
 */
package com.pelvolor.browsercommon.bookmark;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.util.Logger;

final class LocaleTitleTask extends AsyncTask {
	
	private final Context context;
    private final String locale;
    
	/**
	 * Note the argument order: the locale string comes first, then the context.
	 */
	LocaleTitleTask(String locales, Context cntx) {
		locale = locales;
        context = cntx;
	}

	@Override
	protected final Object doInBackground(Object... arg0) {
		// The comparison ignores case, so the same locale in a different case causes no rewrite.
		// Because ToolKit.locale is set before the writes, a second task with the same locale that
		// starts while this one runs returns at once.
		if(!ToolKit.locale.equalsIgnoreCase(locale)) {
			ToolKit.locale = locale;
			// Strings are read from the application's resources, not from the context passed in;
			// that context is used only for the ToolKit lookups and writes.
			Resources res = BrowserApp.app.getApplicationContext().getResources();
			
			final int bindex = ToolKit.getToolIndexByName(context, "bookmarks");
            // A lookup result of -1 means the tool is absent, and its title is left alone; any
            // other result is used as the row's _id in the update.
            if(bindex != -1) {
                String btitle = res.getString(R.string.bookmarks);
                ContentValues cv = new ContentValues();
                cv.put("title", btitle);
                ToolKit.updateToolKitAndNotify(context, cv,
                        "_id=?",
                        new String[] { String.valueOf(bindex) }, false);
            }
            
            final int dindex = ToolKit.getToolIndexByName(context, "downloads");
            if(dindex !=-1) {
                String dtitle = res.getString(R.string.menu_view_download);
                ContentValues cv = new ContentValues();
                cv.put("title", dtitle);
                ToolKit.updateToolKitAndNotify(context, cv,
                        "_id=?",
                        new String[] { String.valueOf(dindex) }, false);
            }
            
            final int hindex = ToolKit.getToolIndexByName(context, "history");
            if(hindex != -1) {
                String htitle = res.getString(R.string.history);
                ContentValues cv = new ContentValues();
                cv.put("title", htitle);
                ToolKit.updateToolKitAndNotify(context, cv,
                        "_id=?",
                        new String[] { String.valueOf(hindex) }, false);
            }
            
            final int rindex = ToolKit.getToolIndexByName(context, "readinglist");
            if(rindex != -1) {
                String actionName = res.getString(R.string.mainmenu_readlist);
                ContentValues cv = new ContentValues();
                cv.put("title", actionName);
                ToolKit.updateToolKitAndNotify(context, cv,
                        "_id=?",
                        new String[] { String.valueOf(rindex) }, false);
            }
            
            final int findex = ToolKit.getToolIndexByName(context, "feedback");
            if(findex != -1) {
                String actionName = res.getString(R.string.mainmenu_feedback);
                ContentValues cv = new ContentValues();
                cv.put("title", actionName);
                ToolKit.updateToolKitAndNotify(context, cv,
                        "_id=?",
                        new String[] { String.valueOf(findex) }, false);
            }
            
            final int mindex = ToolKit.getToolIndexByName(context, "rateme");
            if(mindex != -1) {
                String actionName = res.getString(R.string.rate_me);
                ContentValues cv = new ContentValues();
                cv.put("title", actionName);
                ToolKit.updateToolKitAndNotify(context, cv,
                        "_id=?",
                        new String[] { String.valueOf(mindex) }, false);
            }
            
            Logger.info("ToolKit", "onLocaleChanged......................................");
            // the titles were written without notice; the tool grid is refreshed once for all
            ToolKit.notifyListener();
		}
		// The task produces no result; callers rely only on its side effects.
		return null;
	}
}
