/*
 * Runnable that shows an alert about download storage. It shows a card-busy message when the media
 * state is shared, and otherwise a no-card message that includes the given path. The dialog has a
 * single OK button with no listener, so pressing it only closes the dialog.
 */
package com.pelvolor.browsercommon;

import android.app.AlertDialog;
import android.os.Environment;

import com.pelvolor.browsercn.R;

/**
 * Sdcard error dialog
 */
final class SdcardErrorDialog implements Runnable {

    final BrowserActivity activity;

    private final String mediaState;

    private final String path;

    SdcardErrorDialog(BrowserActivity activity, String mediaState, String path) {
        this.activity = activity;
        this.mediaState = mediaState;
        this.path = path;
    }

    @Override
    public void run() {
        int title;
        String msg;

        // MEDIA_SHARED means the storage is shared over USB and unreachable by the app; a null
        // state takes the no-card branch.
        if (mediaState != null && mediaState.equals(Environment.MEDIA_SHARED)) {
            msg = activity.getString(R.string.download_sdcard_busy_dlg_msg);
            title = R.string.download_sdcard_busy_dlg_title;
        } else {
            // The path fills the format argument of the no-card message string.
            msg = activity.getString(R.string.download_no_sdcard_dlg_msg, path);
            title = R.string.download_no_sdcard_dlg_title;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(msg)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
