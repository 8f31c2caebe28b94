/*
 * Writes icon file locations for a batch of NavItem entries back into the urllinks table, then
 * signals a reload. The batch is filtered through FileUtils.isFileValid, and each surviving item
 * updates its row by tag or by position. The link types touched decide the signal: a quick-access
 * change sets QuickAccessAdapter.needsReload, and a web-app change posts a ReloadRunnable through
 * the handler.
 */
package com.pelvolor.browsercommon.bookmark;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.pelvolor.browsercommon.provider.DatabaseHelper;
import com.pelvolor.browsercommon.provider.SQLiteDatabaseProxy;
import com.pelvolor.browsercommon.ui.QuickAccessAdapter;
import com.pelvolor.browsercommon.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

final class IconUpdateRunnable implements Runnable {
	    
    private Context context;
    
    private List links;
    
    private Handler handler;
    
    public IconUpdateRunnable(Context context, List links, Handler handler) {
        this.links = links;
        this.context = context;
        this.handler = handler;
    }
    
    @Override
    public final void run() {
        if(links == null || links.size() <= 0) {
            return;
        } else {
            List temp = new ArrayList(8);
            for(NavItem navItem : (List<NavItem>)(links)) {
                // Only items that FileUtils.isFileValid accepts for their name and URL are
                // written; the others are dropped silently, so their rows keep their old iconpath.
                if(FileUtils.isFileValid(navItem.getName(), navItem.getUrl())) {
                    temp.add(navItem);
                }
            }
            
            SQLiteDatabaseProxy db = DatabaseHelper.getInstance(context).getWritableDatabase();
            if(db != null) {
                boolean isQuickAccessIconUpdated = false;
                boolean isWebAppIconUpdated = false;
                for(NavItem tmp : (List<NavItem>)temp) {
                    ContentValues cv = new ContentValues();
                    cv.put("iconpath", tmp.getUrl());

                    // A position of -1 selects the row by type and tag, with getIconUrl supplying
                    // the tag value; any other position selects the row by type and position.
                    if(tmp.getPosition() == -1) {
                        db.update(QuickAccessManager.tableNames[0],
                                cv, "type==? AND tag==?",
                                new String[] { String.valueOf(tmp.getType()), tmp.getIconUrl() });
                    } else {
                        db.update(QuickAccessManager.tableNames[0],
                                cv, "type==? AND position==?",
                                new String[] { String.valueOf(tmp.getType()), String.valueOf(tmp.getPosition())});
                    }
                    
                    // 1003: web app, 1001: quick access
                    if(tmp.getType() == 1003) {
                        isWebAppIconUpdated = true;
                    } else if(tmp.getType() == 1001) {
                        isQuickAccessIconUpdated = true;
                    }
                }                

                // The checks are exclusive: if both kinds changed, only needsReload is set and no
                // ReloadRunnable is posted.
                if(isQuickAccessIconUpdated) {
                    QuickAccessAdapter.needsReload = true;
                } else if(isWebAppIconUpdated) {
                    // With no handler passed in, a new Handler is created here, on whatever thread
                    // runs this task.
                    if(handler == null) {
                        handler = new Handler();
                    }
                    handler.post(new ReloadRunnable(this));
                } 
            }
        }
    }
}
