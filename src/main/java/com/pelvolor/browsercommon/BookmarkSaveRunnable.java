/*
 * Reads a bookmark's title, url, touch icon url and parent folder id from a Message bundle, posts
 * a BookmarkPost with them to the activity's handler and, when a touch icon url is present, starts
 * a TabPanel task with the activity's defaultIconUrl.
 */
package com.pelvolor.browsercommon;

import android.content.ContentResolver;
import android.os.Bundle;
import android.os.Message;

final class BookmarkSaveRunnable implements Runnable {
    final AddBookmarkActivity activity;
    private Message message;

    public BookmarkSaveRunnable(AddBookmarkActivity addBookmarkActivity, Message message) {
        this.activity = addBookmarkActivity;
        this.message = message;
    }

    @Override
    public final void run() {
        Bundle data = message.getData();
        String title = data.getString("title");
        String url = data.getString("url");
        String touchIconUrl = data.getString("touch_icon_url");
        int folderId = data.getInt("parent");

        try {
            ContentResolver contentResolver = activity.getContentResolver();
            activity.handler.post(new BookmarkPost(this, url, title, folderId));

            if (touchIconUrl != null) {
                TabPanel task = new TabPanel(activity, url);
                task.execute((new String[] { activity.defaultIconUrl }));
            }
            // arg1 carries the outcome to the message's target: 1 here, 0 if an
            // IllegalStateException is thrown above.
            message.arg1 = 1;
        } catch (IllegalStateException ex) {
            message.arg1 = 0;
        }
        // Sent outside the try, so the target gets a reply in both cases.
        message.sendToTarget();
    }
}
