/*
 * Applies the Configuration captured at construction to whichever OverlayView is current when run
 * executes, so a delayed post acts on the overlay present at that moment.
 */
package com.pelvolor.browsercommon;

import android.content.res.Configuration;

import com.pelvolor.browsercommon.ui.OverlayView;

final class ConfigChangeRunnable implements Runnable {
    final WebViewTab tab;
    private final Configuration config;

    ConfigChangeRunnable(WebViewTab tab, Configuration configuration) {
        this.tab = tab;
        config = configuration;
    }

    @Override
    public final void run() {
        OverlayView.getCurrent().applyConfiguration(config);
    }

}
