/*
 * Closes the history screen when the first footer button is pressed, returning to the screen
 * below.
 */
package com.pelvolor.browsercommon;

import android.view.View;

/**
 * First footer button of the history: back.
 */
final class FooterFirstClickListener implements View.OnClickListener {
    final HistoryActivity activity;

    FooterFirstClickListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
