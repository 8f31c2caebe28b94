package com.pelvolor.browsercn.weibo;

final class HideLocationRunnable implements Runnable
{
    final LocationResponseHandler handler;

    HideLocationRunnable(LocationResponseHandler locationres)
    {
        handler = locationres;
    }

    public final void run()
    {
        // 8 is View.GONE. The spinner is hidden before access$500 runs.
        handler.activity.locationProgress.setVisibility(8);
        WeiboSendActivity.access$500(handler.activity);
    }
}
