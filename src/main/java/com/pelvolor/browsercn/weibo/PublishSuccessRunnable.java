/*
 * Shows a short share-success toast on the attention screen. PublishResponseHandler runs it
 * through runOnUiThread, so the toast is made on the UI thread.
 */
package com.pelvolor.browsercn.weibo;

import android.widget.Toast;

import com.pelvolor.browsercn.R;

final class PublishSuccessRunnable implements Runnable
{
    final PublishResponseHandler handler;

    PublishSuccessRunnable(PublishResponseHandler publishres)
    {
        handler = publishres;
    }

    public final void run()
    {
        Toast.makeText(handler.activity, R.string.weibo_share_sucess, Toast.LENGTH_SHORT).show();
    }
}
