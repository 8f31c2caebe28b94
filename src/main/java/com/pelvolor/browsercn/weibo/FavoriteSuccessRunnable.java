/*
 * Shows the add-to-favorites success toast on the detail screen; FavoriteCallback runs it on the
 * UI thread after completion.
 */
package com.pelvolor.browsercn.weibo;

import com.pelvolor.browsercn.R;

final class FavoriteSuccessRunnable implements Runnable
{
    final FavoriteCallback callback;

    FavoriteSuccessRunnable(FavoriteCallback favoritecallback)
    {
        callback = favoritecallback;
    }

    public final void run()
    {
        callback.activity.showToastById(R.string.weibo_favorites_sucess);
    }
}
