package com.pelvolor.browsercommon.reporting;

import android.content.Context;

import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.cloud.GetHotLinkRequest;
import com.pelvolor.cloud.GetSearchCatesRequest;

/**
 * Runs the daily cloud tasks when the network comes up or the browser resumes. A task runs only
 * when its request time, saved when the cloud answers it, is from an earlier day: "0" update
 * check, "8" extensions, "1" navigation categories, "2" navigation page, "3" hot links, "4" search
 * categories. The URL usage records are sent every time.
 */
public final class SyncServerManager {
    private static Context context;
    private static GetHotLinkRequest hotLinkRequest;
    private static GetSearchCatesRequest searchCatesRequest;

    public static void setContext(Context context) {
        SyncServerManager.context = context;
    }

    public static void start() {
        BrowserSettings settings = BrowserSettings.getInstance();
        if (settings.isNewDaySince("0")) {
            ApkUpdater.getInstance(context).checkUpdateSilently();
        }
        if (settings.isNewDaySince("8")) {
            ExtensionUpdater.checkExtensionUpdate();
        }
        if (settings.isNewDaySince("1")) {
            NavigationUpdater.checkNavigationUpdate();
        }
        // the navigation page joins the navigation links that the categories replace (files
        // included), so it waits until the categories are done for the day
        if (settings.isNewDaySince("2") && !settings.isNewDaySince("1")) {
            NavigationUpdater.checkRemoteListUpdate();
        }
        if (settings.isNewDaySince("3")) {
            checkHotLinks();
        }
        if (settings.isNewDaySince("4")) {
            checkSearchCates();
        }
        RecordInfoHelper.sendRecords();
    }

    static void checkHotLinks() {
        if (GetHotLinkRequest.isServerEnabled()) {
            if (hotLinkRequest != null) {
                hotLinkRequest.cancel();
            }
            Context appContext = context.getApplicationContext();
            hotLinkRequest = new GetHotLinkRequest(appContext,
                    BrowserSettings.getInstance().getHotlinkVersion());
            hotLinkRequest.setListener(new HotLinkListener(appContext));
            hotLinkRequest.send();
        }
    }

    static void checkSearchCates() {
        if (GetSearchCatesRequest.isServerEnabled()) {
            if (searchCatesRequest != null) {
                searchCatesRequest.cancel();
            }
            searchCatesRequest = new GetSearchCatesRequest(context.getApplicationContext(),
                    BrowserSettings.getInstance().getSearchCateVersion());
            searchCatesRequest.setListener(new SearchCateListener());
            searchCatesRequest.send();
        }
    }
}
