/*
 * Shows the add-to-favorites failure toast on the detail screen; FavoriteCallback runs it on the
 * UI thread after an error.
 */
package com.pelvolor.browsercn.weibo;

import com.pelvolor.browsercn.R;

final class FavoriteFailRunnable implements Runnable {
    final FavoriteCallback callback;

    FavoriteFailRunnable(FavoriteCallback favoritecallback) {
        callback = favoritecallback;
    }

    @Override
	public final void run() {
        callback.activity.showToastById(R.string.weibo_favorites_fail);
    }
}
