/*
 * Handles the HTTP authentication dialog being cancelled, for example by the back key, by
 * cancelling the request and clearing the activity's dialog and handler references.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

/**
 * Handle auth dialog cancel
 */
final class AuthDismissListener implements DialogInterface.OnCancelListener {

    final BrowserActivity activity;

    private final HttpAuthHandler handler;

    AuthDismissListener(BrowserActivity activity, HttpAuthHandler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Matches the cancel-button path, so either way of leaving the dialog ends the request the
        // same way.
        handler.cancel();
        BrowserActivity.clearHttpAuthDialog(activity);
        BrowserActivity.clearHttpAuthHandler(activity);
    }
}
