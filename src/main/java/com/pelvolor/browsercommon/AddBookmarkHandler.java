/*
 * Turns save-result messages into toasts on the add-bookmark screen. Only what 100 is handled: an
 * arg1 of 1 means saved, and any other value means not saved. Other message codes are ignored.
 */
package com.pelvolor.browsercommon;

import android.os.Handler;
import android.os.Message;

import com.pelvolor.browsercn.R;

/* package */final class AddBookmarkHandler extends Handler
{
    final AddBookmarkActivity activity;
    
    AddBookmarkHandler(AddBookmarkActivity host)
    {
        activity = host;
    }
    
    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
        case 100:
            this.activity.showToastById(1 == message.arg1
                    ? R.string.bookmark_saved
                    : R.string.bookmark_not_saved);
            break;
        }
    }
}
