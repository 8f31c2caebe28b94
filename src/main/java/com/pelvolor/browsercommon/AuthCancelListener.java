/*
 * Cancels a pending HTTP authentication request when the dialog's cancel button is pressed, then
 * clears the activity's stored dialog and handler references.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

/**
 * Handle the cancel button of the http auth dialog
 */
final class AuthCancelListener implements DialogInterface.OnClickListener {

    final BrowserActivity activity;

    private final HttpAuthHandler handler;

    AuthCancelListener(BrowserActivity activity, HttpAuthHandler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The request is ended through the handler held by this listener, before the activity's
        // own references to it are dropped.
        handler.cancel();
        BrowserActivity.clearHttpAuthDialog(activity);
        BrowserActivity.clearHttpAuthHandler(activity);
    }
}
