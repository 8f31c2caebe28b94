/*
 * Builds the rows for the search table from the response and writes them with one
 * replaceAllEntries call. The in-memory engine list, the current engine, the version and the
 * request time change only when that write reports success. A null category list or a failed write
 * marks task "4" unsuccessful instead.
 */
package com.pelvolor.browsercommon.reporting;

import com.pelvolor.browsercommon.bookmark.SearchEngine;
import com.pelvolor.browsercommon.bookmark.SearchShortcutDao;
import com.pelvolor.browsercommon.search.SearchEngines;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.cloud.BaseRequest;
import com.pelvolor.cloud.GetSearchCatesResponse;
import com.pelvolor.cloud.RequestListener;
import com.pelvolor.cloud.model.ListingResult;
import com.pelvolor.cloud.model.StringHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Listener of the search categories request (getsearchcates): newer categories replace the search
 * table, as rows of type 1 (category), 2 (engine, the first one default) and 3 (hot keyword), the
 * last two under their category's position. The engine picker and the current engine then follow
 * the new table, as the URL bar first set them.
 */
final class SearchCateListener implements RequestListener {

    @Override
    public final void onFailure() {
        BrowserSettings.getInstance().saveRequestSuccess("4", false);
    }

    @Override
    public final void onSuccess(BaseRequest request) {
        GetSearchCatesResponse response = (GetSearchCatesResponse) request.newResponse();

        switch (response.getResult()) {
        case 200: {
            int version = response.getVersion();
            List cates = response.getCategories();
            // A null category list skips the loop and the write, and ends at the failure mark
            // below.
            if (cates != null) {
                ArrayList rows = new ArrayList();
                for (int i = 0; i < cates.size(); i++) {
                    ListingResult cate = (ListingResult) cates.get(i);
                    // A category row gets its index as position and 0 as parent. The same index
                    // becomes the parent of that category's keyword and engine rows, so category
                    // 0's children also carry parent 0, like every category row.
                    rows.add(row(i, cate.name, 0, 1, null, null, 0));
                    // The null check sits in the loop condition, so a category without items adds
                    // no keyword rows and the loop goes on to its engines.
                    for (int j = 0; cate.items != null && j < cate.items.size(); j++) {
                        rows.add(row(j, ((StringHolder) cate.items.get(j)).value, i, 3, null, null, 0));
                    }
                    for (int j = 0; cate.related != null && j < cate.related.size(); j++) {
                        com.pelvolor.cloud.model.SearchEngine engine =
                                (com.pelvolor.cloud.model.SearchEngine) cate.related.get(j);
                        // the icon is downloaded later into name_version.png (IconDownloadThread)
                        SearchEngine r = row(j, engine.title, i, 2, engine.url, engine.icon, j == 0 ? 1 : 0);
                        // The response version is part of the icon file name; for example, title
                        // "Web" and version 7 give "Web_7.png", so each new version uses new icon
                        // names.
                        r.iconName = engine.title + "_" + version + ".png";
                        rows.add(r);
                    }
                }
                // SearchEngines is reloaded only after the table was replaced, so the engine list
                // is always read from rows that were stored.
                if (SearchShortcutDao.replaceAllEntries(rows)) {
                    SearchEngines.engines = SearchShortcutDao.getEntriesByParent(0);
                    SearchEngines.setCurrentEngine(0);
                    BrowserSettings.getInstance().setSearchCateVersion(version);
                    BrowserSettings.getInstance().saveRequestTime("4");
                    BrowserSettings.getInstance().saveRequestSuccess("4", true);
                    // Leaves the switch here, so the failure mark below is not reached after a
                    // successful write.
                    break;
                }
            }
            BrowserSettings.getInstance().saveRequestSuccess("4", false);
            break;
        }

        case 201:
            // Nothing newer is available: the table is left as it is and only the answer is
            // recorded.
            BrowserSettings.getInstance().saveRequestTime("4");
            BrowserSettings.getInstance().saveRequestSuccess("4", true);
            break;

        default: // response error
            BrowserSettings.getInstance().saveRequestSuccess("4", false);
            break;
        }
    }

    /**
     * Fills one table row; categories and keywords pass null url and icon and defult 0.
     */
    private static SearchEngine row(int position, String title, int parent, int type, String url,
            String icon, int defult) {
        SearchEngine row = new SearchEngine();
        row.position = position;
        row.title = title;
        row.parent = parent;
        row.type = type;
        row.url = url;
        row.icon = icon;
        row.defult = defult;
        return row;
    }
}
