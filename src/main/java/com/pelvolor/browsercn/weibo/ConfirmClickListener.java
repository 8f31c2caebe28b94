/*
 * Dialog button listener that, on confirm, posts a RemoveLocationRunnable to the send screen's
 * handler. That runnable strips the attached location from the screen and from the typed text.
 */
package com.pelvolor.browsercn.weibo;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final WeiboSendActivity activity;

    ConfirmClickListener(WeiboSendActivity weibosendactivity) {
        activity = weibosendactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.handler.post(new RemoveLocationRunnable(activity));
    }
}
