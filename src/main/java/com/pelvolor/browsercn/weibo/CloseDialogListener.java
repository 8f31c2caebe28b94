/*
 * Dialog button listener for the share screen whose click takes no action, so the dialog's own
 * button behaviour is the only effect.
 */
package com.pelvolor.browsercn.weibo;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener
{
    final WeiboShareActivity activity;

    CloseDialogListener(WeiboShareActivity weiboshareactivity)
    {
        activity = weiboshareactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
