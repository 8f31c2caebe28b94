/*
 * Fills the movable quick-access slots with the most visited history entries. run reads candidate
 * rows with one SQL query and clears the movable links through QuickAccessManager. It then walks
 * slot positions from 0 upward, skipping slots whose QuickAccessAdapter item is not movable and
 * writing the next history row into each other slot. Each return posts
 * QuickAccessManager.uiRefreshTask so the UI can redraw.
 */
package com.pelvolor.browsercommon.bookmark;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.pelvolor.browsercommon.BrowserActivity;
import com.pelvolor.browsercommon.util.CursorUtils;
import com.pelvolor.browsercommon.util.ProgressUtils;
import com.pelvolor.browsercommon.util.UrlUtils;
import com.pelvolor.browsercommon.provider.DatabaseHelper;
import com.pelvolor.browsercommon.provider.SQLiteDatabaseProxy;
import com.pelvolor.browsercommon.ui.QuickAccessAdapter;

import java.io.File;
import java.util.ArrayList;

final class SyncHistoryTask implements Runnable {

    /*
     * 在表urls中从history中选择个数与表urllinks中的电子书签 个数相同并且按微调权重降序排序的数据。同时需要关注图标信息
     */
    private static final String smtQueryHistory = "select distinct b.*,u.embedded as embedded,u.iconpath as iconpath "
            + "from "
            + "(select title,url,visits from urls where ((bookmark&1) OR (bookmark & 16 AND visits >= 3)) "
            + "and url not in "
            + "(select url from urllinks where type=1001 and movable=0 ) "
            + "order by visits desc limit 0,"
            + "(select count(*) from urllinks where type=1001 and movable=1)) b left join urllinks u on b.url=u.url and u.type=1001 and u.movable=1 "
            + "order by b.visits desc ";

    private BrowserActivity mBAct;

    public SyncHistoryTask(BrowserActivity act) {
        mBAct = act;
    }

    @Override
    public final void run() {
        if (QuickAccessManager.debug) {
            Log.d("SyncHistoryToQuickAccessRunnableTest", "%%%syncHistoryToQuickAccess");
        }
        SQLiteDatabaseProxy database = DatabaseHelper.getInstance(mBAct).getDatabase();
        if (database == null) {
            ProgressUtils.post(QuickAccessManager.uiRefreshTask);
            return;
        }
        Cursor localCursor = null;
        // The query takes urls rows with bookmark bit 1 set, or bit 16 set and at least 3 visits,
        // and leaves out URLs held by non-movable type 1001 links. It keeps only as many rows, by
        // visits descending, as there are movable type 1001 links, so 3 movable links give at most
        // 3 rows. The left join adds embedded and iconpath from a movable link with the same URL,
        // or nulls.
        localCursor = database.rawQuery(smtQueryHistory, null);

        if (localCursor == null || !localCursor.moveToFirst()) {
            ProgressUtils.post(QuickAccessManager.uiRefreshTask);
            CursorUtils.close(localCursor);
            return;
        }
        // Reused for every update: index 1 stays the type 1001, and index 0 is overwritten with
        // each slot position.
        String[] where = { "", String.valueOf(1001) };
        // 3. 遍历数据库
        ContentValues localContentValues = new ContentValues();
        int urlIndex = localCursor.getColumnIndex("url");
        int titleIndex = localCursor.getColumnIndex("title");
        int visitsIndex = localCursor.getColumnIndex("visits");
        int iconPathIndex = localCursor.getColumnIndex("iconpath");
        int embedded = localCursor.getColumnIndex("embedded");

        int moveTargetPosition = 0;// 目标项的原始位置
        ArrayList<QuickAccessItem> items = QuickAccessAdapter.getInstance().getItems();
        if (items == null) {
            ProgressUtils.post(QuickAccessManager.uiRefreshTask);
            CursorUtils.close(localCursor);
            return;
        }
        // Movable links are cleared only after every early exit has passed, so an empty query or a
        // missing adapter list leaves them as they were.
        QuickAccessManager.clearMovableLinks(mBAct);
        QuickAccessItem target = null;
        do {
            String url = localCursor.getString(urlIndex);
            String title = localCursor.getString(titleIndex);
            int visits = localCursor.getInt(visitsIndex);
            String iconPath = localCursor.getString(iconPathIndex);
            String localEmbeddedLiks = localCursor.getString(embedded);
            // Without a stored icon path, the cached icon file derived from the URL is used if it
            // exists on disk; otherwise the empty value is written as is.
            if (TextUtils.isEmpty(iconPath) && !TextUtils.isEmpty(url)) {
                String filename = UrlUtils.toFileName(url);
                String filePath;
                filePath = UrlUtils.getIconPath(filename);
                if (new File(filePath).exists()) {
                    iconPath = filePath;
                }
            }
            try {
                target = items.get(moveTargetPosition);
            } catch (IndexOutOfBoundsException e) {
            }
            // A non-movable slot is skipped without consuming the cursor row, so that row lands in
            // the next slot; with slot 0 fixed and slot 1 movable, the first history row goes to
            // position 1.
            if ((target != null) && (!target.movable)) {// 项为普通书签，跳过
                moveTargetPosition++;
            } else {
                // 更新链接项
                localContentValues.clear();
                localContentValues.put("movable", "1");
                localContentValues.put("url", url);
                localContentValues.put("title", title);
                localContentValues.put("visits", visits);
                localContentValues.put("tag", "");// 去掉TAG
                localContentValues.put("iconpath", iconPath);
                localContentValues.put("iconurl", "");
                localContentValues.put("embedded", localEmbeddedLiks);
                where[0] = String.valueOf(moveTargetPosition);
                database.update(QuickAccessManager.tableNames[0], localContentValues,
                        "position==? AND type==?",
                        where);
                moveTargetPosition++;
                // The loop ends here when the rows run out; otherwise it stops after position 7,
                // so at most 8 slots are visited.
                if (!localCursor.moveToNext()) {
                    break;
                }
            }
        } while (moveTargetPosition < 8);
        // 5. 关闭和销毁数据集
        CursorUtils.close(localCursor);
        // 通知UI主释放移动的UI元素
        ProgressUtils.post(QuickAccessManager.uiRefreshTask);
    }
}
