package com.pelvolor.browsercommon.reporting;

import android.content.Context;

import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.bookmark.QuickAccessManager;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.cloud.CheckSecurityRequest;
import com.pelvolor.cloud.model.TypedData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Synchronizes the user's web apps with the cloud after the list changed: their tags go out as the
 * "apps" of a checksecurity request.
 */
public final class SyncThreadStarter {

    public static void start2() {
        if (CheckSecurityRequest.isAvailable()) {
            Context context = BrowserApp.app.getApplicationContext();
            try {
                JSONObject json = new JSONObject();
                json.put("tags", QuickAccessManager.getWebAppTags(context));
                List items = new ArrayList(1);
                items.add(new TypedData(0, json));
                new CheckSecurityRequest(context, items).send();
            } catch (JSONException ex) {
                Logger.error("SyncWebApps", "start2", ex);
            }
        }
    }
}
