/*
 * Starts the navigation-category and navigation-page requests, and stores versions and request
 * status for their listeners. Each request type keeps one static in-flight request that is
 * cancelled before a new one is sent. Each request carries the version currently stored in
 * BrowserSettings. NavigationCateListener calls updateVersion after installing pages and
 * saveNavigationVersion when nothing changed.
 */
package com.pelvolor.browsercommon.reporting;

import android.content.Context;

import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.cloud.GetNaviCateRequest;
import com.pelvolor.cloud.GetNaviPageRequest;

import java.util.ArrayList;
import java.util.List;

public final class NavigationUpdater {
    private static GetNaviCateRequest navigationRequest;
    private static GetNaviPageRequest thirdPartyRequest;
    
    private static List pendingList = new ArrayList();
    
    public static void checkNavigationUpdate() {
        if (GetNaviCateRequest.isServerEnabled()) {
            if (navigationRequest != null) {
                navigationRequest.cancel();
            }
            
            Context context = BrowserApp.app.getApplicationContext();
            int version = BrowserSettings.getInstance().getNavigationCateVersion();
            navigationRequest = new GetNaviCateRequest(context, version);
            navigationRequest.setListener(new NavigationCateListener(context));
            navigationRequest.send();
        }
    }

    /**
     * Type "1" sets the category version and any other type sets the page version; request time
     * and success are then recorded under that type key.
     */
    static void updateVersion(String type, int version) {
        if ("1".equals(type)) {
            BrowserSettings.getInstance().setNavigationCateVersion(version);
        } else {
            BrowserSettings.getInstance().setNavigationPageVersion(version);
        }
        saveNavigationVersion(type);
    }

    public static void checkRemoteListUpdate() {
        if (GetNaviPageRequest.isServerEnabled()) {            
            if (thirdPartyRequest != null) {
                thirdPartyRequest.cancel();
            }
            
            Context context = BrowserApp.app.getApplicationContext();
            int version = BrowserSettings.getInstance().getNavigationPageVersion();
            thirdPartyRequest = new GetNaviPageRequest(context, version);
            thirdPartyRequest.setListener(new NavigationPageListener(context));
            thirdPartyRequest.send();
        }
    }
    
    public static void flushPendingList() {
        for (Object obj : pendingList) {
        }
    }
    
    /**
     * Marks the request with this type key as successful now, without changing any version.
     */
    static void saveNavigationVersion(String versionName) {
        BrowserSettings.getInstance().saveRequestTime(versionName);
        BrowserSettings.getInstance().saveRequestSuccess(versionName, true);
    }
}
