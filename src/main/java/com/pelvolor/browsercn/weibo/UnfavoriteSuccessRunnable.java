/*
 * Runs after a post is removed from favorites. It shows the success toast, refreshes the favorites
 * list in the home view and closes the detail screen.
 */
package com.pelvolor.browsercn.weibo;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercn.weibo.ui.WeiboHomeView;

final class UnfavoriteSuccessRunnable implements Runnable 
{
    final UnfavoriteCallback callback;

    UnfavoriteSuccessRunnable(UnfavoriteCallback unfavoritecallback)
    {
        callback = unfavoritecallback;
    }

    public final void run()
    {
        callback.activity.showToastById(R.string.weibo_destroy_favorites_sucess);
        WeiboHomeView.getInstance().refreshFavorites();
        callback.activity.finish();
    }
}
