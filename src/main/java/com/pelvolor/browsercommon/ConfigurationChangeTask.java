/*
 * A Runnable that BrowserTabView posts after a delay. When it runs, it hands the new configuration
 * to whichever overlay is current at that moment, not the one current when it was posted.
 */
package com.pelvolor.browsercommon;

import android.content.res.Configuration;

import com.pelvolor.browsercommon.ui.OverlayView;

/**
 * Device configuration change
 */
final class ConfigurationChangeTask implements Runnable {
    final BrowserTabView tabView;
    private final Configuration configuration;

    ConfigurationChangeTask(BrowserTabView tabView, Configuration configuration)
    {
        this.tabView = tabView;
        this.configuration = configuration;
    }

    @Override
    public final void run()
    {
        OverlayView.getCurrent().applyConfiguration(configuration);
    }
}
