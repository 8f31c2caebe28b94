/*
 * Dialog button listener that empties the send screen's content editor when clicked, which
 * discards all typed text.
 */
package com.pelvolor.browsercn.weibo;

import android.content.DialogInterface;

final class ClearContentClickListener implements DialogInterface.OnClickListener
{
    final WeiboSendActivity activity;

    ClearContentClickListener(WeiboSendActivity weibosendactivity)
    {
        activity = weibosendactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.contentEdit.setText("");
    }
}
