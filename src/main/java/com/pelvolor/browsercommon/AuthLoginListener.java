/*
 * Reads the username and password typed into the HTTP authentication dialog, saves them for the
 * host and realm, and passes them to the waiting request. It then clears the activity's dialog and
 * handler references. The dialog view, host, realm and handler are captured at construction, so
 * one listener serves one authentication prompt.
 */
package com.pelvolor.browsercommon;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

import com.pelvolor.browsercn.R;

/**
 * Handle login http auth dialog
 */
final class AuthLoginListener implements DialogInterface.OnClickListener {

    final BrowserActivity activity;

    private final View dialogView;

    private final String host;

    private final String realm;

    private final HttpAuthHandler handler;

    AuthLoginListener(BrowserActivity activity, View dialogView, String host, String realm, HttpAuthHandler handler) {
        this.activity = activity;
        this.dialogView = dialogView;
        this.host = host;
        this.realm = realm;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Fields are read from the dialog view captured at construction, not from the
        // DialogInterface argument.
        String username = ((EditText) dialogView.findViewById(R.id.username_edit))
                .getText().toString();
        String password = ((EditText) dialogView.findViewById(R.id.password_edit))
                .getText().toString();

        // The credentials are stored under this host and realm before the handler resumes the
        // request with the same values.
        BrowserActivity.setHttpAuthCredentials(host, realm, username, password);
        handler.proceed(username, password);

        BrowserActivity.clearHttpAuthDialog(activity);
        BrowserActivity.clearHttpAuthHandler(activity);
    }
}
