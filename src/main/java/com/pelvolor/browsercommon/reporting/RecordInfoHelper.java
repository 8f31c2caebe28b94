package com.pelvolor.browsercommon.reporting;

import android.content.Context;

import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.cloud.CheckSecurityRequest;
import com.pelvolor.cloud.model.TypedData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the URL usage records (the url, the code of the place it was opened from and its type)
 * until SyncServerManager sends them to the cloud as the "urls" of a checksecurity request.
 */
public final class RecordInfoHelper {
    private static Context appContext;
    private static CheckSecurityRequest recordRequest;

    /** Records not yet accepted by the cloud. */
    static final List records = new ArrayList();

    public static void setContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void recordUrl(String url, String source, String type) {
        try {
            JSONObject json = new JSONObject();
            json.put("url", url);
            json.put("src", source);
            json.put("type", type);
            synchronized (records) {
                records.add(new TypedData(1, json));
            }
        } catch (JSONException ex) {
            Logger.error("RecordInfo", "recordUrl", ex);
        }
    }

    public static void recordUrlWithoutType(String url, String source) {
        recordUrl(url, source, null);
    }

    static void sendRecords() {
        List items;
        synchronized (records) {
            if (records.isEmpty()) {
                return;
            }
            items = new ArrayList(records);
        }
        if (recordRequest != null) {
            recordRequest.cancel();
        }
        recordRequest = new CheckSecurityRequest(appContext, items);
        recordRequest.setListener(new RecordSendListener(items));
        recordRequest.send();
    }
}
