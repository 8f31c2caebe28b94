/*
 * Routes a tap on a bookmark list row according to the activity's mode flags, checked in order:
 * shortcut mode, then pick mode, then normal browsing. Taps are dropped while the activity is
 * being dismissed. All the work is delegated back to the activity; this class only chooses which
 * of its methods to call.
 */
package com.pelvolor.browsercommon;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.ui.BookmarkEntry;

/* package */final class BookmarkItemClickListener implements
        AdapterView.OnItemClickListener {
    final BookmarksActivity activity;

    BookmarkItemClickListener(BookmarksActivity context) {
        this.activity = context;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        // Ignores the tap once back has been pressed, so a screen that is closing produces no
        // folder, shortcut or result.
        if (this.activity.backPressed) {
            Logger.warn(this.activity.tag, "item clicked when dismissing");
            return;
        }

        Intent intent = null;
        if (this.activity.shortcutMode) {
            // check if this is a folder item
            if (this.activity.openFolderItem(position)) {
                return;
            }

            // Only non-folder rows reach here. The activity finishes even when no intent could be
            // built, and in that case the caller gets no OK result.
            intent = this.activity.createShortcutIntent(position);
            if (null != intent) {
                this.activity.setOkResult(intent);
            }
            this.activity.finish();
            return;
        } else if (this.activity.pickMode) {
            BookmarkEntry entry = (BookmarkEntry) (this.activity.items.get(position));
            if (entry.getType().equals("folder")) {
                this.activity.showFolder(entry.getId(),
                        "folder");
                this.activity.adapter.notifyDataSetChanged();
            } else if (entry.getType().equals("upfolder")) {
                this.activity.showFolder(
                        entry.getParentId(), "upfolder");
                this.activity.adapter.notifyDataSetChanged();
            } else {
                // pick a preset item and return
                this.activity.pickBookmark(position);
                return;
            }
        } else {
            //==========打开点击的书签
            this.activity.onItemClicked(position);
            return;
        }
    }
}
