/*
 * Shows the remove-from-favorites failure toast on the detail screen; UnfavoriteCallback runs it
 * on the UI thread after an error.
 */
package com.pelvolor.browsercn.weibo;

import com.pelvolor.browsercn.R;

final class UnfavoriteFailRunnable implements Runnable
{
    final UnfavoriteCallback callback;

    UnfavoriteFailRunnable(UnfavoriteCallback unfavoritecallback)
    {
        callback = unfavoritecallback;
    }

    public final void run()
    {
        callback.activity.showToastById(R.string.weibo_destroy_favorites_fail);
    }
}
