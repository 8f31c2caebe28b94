/*
 * Detaches the location from the send screen: hides the spinner and the location label, clears the
 * label, and removes the location tag from the content.
 */
package com.pelvolor.browsercn.weibo;

import android.view.View;

import com.pelvolor.browsercn.R;

final class RemoveLocationRunnable implements Runnable {
    final WeiboSendActivity activity;

    RemoveLocationRunnable(WeiboSendActivity weibosendactivity) {
        activity = weibosendactivity;
    }

    @Override
	public final void run() {
        activity.locationProgress.setVisibility(View.GONE);
        activity.locationView.setVisibility(View.GONE);
        activity.locationView.setText("");
        // The tag is rebuilt exactly as ShowLocationRunnable built it, the message plus
        // #shareText#. If shareText changes in between, the tag is not found and stays in the
        // text.
        activity.contentEdit.setText(activity.contentEdit.getText().toString().replace((new StringBuilder(String.valueOf(activity.getString(R.string.weibo_location_message)))).append("#").append(activity.shareText).append("#").toString(), ""));
        // The cursor moves to the end because its old position may now lie past the shortened
        // text.
        activity.contentEdit.setSelection(activity.contentEdit.getText().length());
    }
}
