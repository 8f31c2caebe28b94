/*
 * Dialog button listener for the send screen whose click takes no action, so the dialog's own
 * button behaviour is the only effect.
 */
package com.pelvolor.browsercn.weibo;

import android.content.DialogInterface;

final class IgnoreDialogListener implements DialogInterface.OnClickListener {
    final WeiboSendActivity activity;

    IgnoreDialogListener(WeiboSendActivity weibosendactivity) {
        activity = weibosendactivity;
    }

    @Override
	public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
