package com.pelvolor.browsercn.weibo;

import android.view.View;

import com.pelvolor.browsercn.R;

final class HideLocationRunnable implements Runnable
{
    final LocationResponseHandler handler;

    HideLocationRunnable(LocationResponseHandler locationres)
    {
        handler = locationres;
    }

    public final void run()
    {
        // 8 is View.GONE. The spinner is hidden before the failure is told.
        handler.activity.locationProgress.setVisibility(View.GONE);
        handler.activity.showToastById(R.string.weibo_get_location_fail);
    }
}
