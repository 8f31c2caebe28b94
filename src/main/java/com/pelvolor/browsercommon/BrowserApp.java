/*
 * Base Application that holds process-wide static settings and a one-time startup sequence, which
 * subclasses complete through initServices and initComponents. onCreate does nothing, so startup
 * happens only when a component calls initOnce, as CloudReceiver does for every broadcast it
 * receives. The event hooks are empty defaults for subclasses to override.
 */
package com.pelvolor.browsercommon;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.user.UserManager;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.util.PerfLogger;
import com.pelvolor.cloud.Environment;
import com.pelvolor.cloud.Product;
import com.pelvolor.cloud.ServerConfig;

public abstract class BrowserApp extends Application{
    
    /**
     * CloudReceiver casts this to BrowserApp, so it must hold a BrowserApp before any broadcast
     * arrives.
     */
    public static Application app;
    public static String logTag = "BrowserApp";
    public static boolean debugMode = false;
    public static boolean initialized = false; // changes to true after call to initOnce
    public static String extraInfo = "";
    protected static Marker sharedConfig = null;
    
    @Override
    public void onCreate(){
    	 
    }
    
    public void onIntentReceived(Context context, Intent intent) { }

    public void onBundleReceived(Context context, Bundle bundle) { }

    public void onBundleStarted(Context context, Bundle bundle) { }

    public void onBundleFinished(Context context, Bundle bundle) { }

    public void onBundleWithCallback(Context context, Bundle bundle, JsonResponseHandler callback) { }

    public void onEventReceived(Context context, TabView tab, String eventId) { }

    /* should occurs only once during the app life */
    public void initOnce() {
        // The guard makes repeat calls return at once. Because initialized is set only after every
        // step has run, an exception midway leaves it false and the next call runs the whole
        // sequence again.
        if(initialized)
        {
            return;
        }
        PerfLogger.start("app start time");
        // debugMode chooses between the test and production server environments and also switches
        // performance logging on or off.
        ServerConfig.configure(
                Product.NS, debugMode ? Environment.TEST
                        : Environment.PRODUCTION);
        ServerConfig.debugMode = debugMode;
        ServerConfig.serverEnabled = true;
        ServerConfig.networkEnabled = true;
        PerfLogger.enabled = debugMode;
        Logger.debug(logTag, "onCreate ----------------------------------------------0");
        // The sync manager is created before the cookie manager is used, and then expired cookies
        // are removed.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeExpiredCookie();

        Logger.debug(logTag, "onCreate ----------------------------------------------1");
        // Subclass services start before UserManager is created, and subclass components start
        // after it.
        initServices();
        Logger.debug(logTag, "onCreate ----------------------------------------------2");
        UserManager.getInstance(this);
        Logger.debug(logTag, "onCreate ----------------------------------------------3");
        initComponents();
        Logger.debug(logTag, "onCreate ----------------------------------------------4");
        PerfLogger.end("app end time");
        initialized = true; }

    protected abstract void initServices();
    protected abstract void initComponents();

    public abstract boolean isDebugBuild();
}
