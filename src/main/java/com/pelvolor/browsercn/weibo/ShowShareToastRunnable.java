/*
 * Shows a given text as a long toast on the share screen, wrapped as a Runnable so it can be
 * posted to the UI thread.
 */
package com.pelvolor.browsercn.weibo;

import android.widget.Toast;

final class ShowShareToastRunnable implements Runnable
{
    private final String text;
    final WeiboShareActivity activity;

    ShowShareToastRunnable(WeiboShareActivity weiboshareactivity, String s)
    {
        activity = weiboshareactivity;
        text = s;
    }

    public final void run()
    {
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }
}
