/*
 * Parses an update-check answer into fields that the getters return. parse must run first, because
 * before it the getters give only null or 0. Each key is optional, and a key that is absent leaves
 * its field unchanged.
 */
package com.pelvolor.cloud;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class CheckUpdateApkResponse extends BaseResponse {

    private String versionName;
    private String url;
    private int fileSize;
    private String fileMd5;
    private String updateInfo;

    public final String getVersionName() {
        return versionName;
    }

    public final String getUrl() {
        return url;
    }

    public final int getFileSize() {
        return fileSize;
    }

    public final String getUpdateInfo() {
        return updateInfo;
    }

    /**
     * Returns true only when a data object exists and no JSONException was thrown. A JSONException
     * stops parsing partway: fields already set keep their new values and false is returned.
     * Calling parse again re-reads the data and overwrites any field whose key is present.
     */
    public final boolean parse() {
        boolean res = false;
        try {
            String data;
            JSONObject jobject = getData();
            if (jobject != null) {
                // vername
                if (jobject.has("vername"))
                    versionName = jobject.getString("vername");

                // url
                if (jobject.has("url"))
                    url = jobject.getString("url");

                // filesize
                if (jobject.has("filesize")) {
                    // The size arrives as text and is turned into an int with Integer.valueOf, so
                    // "2048" becomes 2048; the debug log shows the raw text before conversion.
                    data = jobject.getString("filesize");
                    if (ServerConfig.debugMode)
                        Log.d("CheckUpdateApkResponse", "filesize=" + data);
                    fileSize = Integer.valueOf(data);
                }

                // filemd5
                if (jobject.has("filemd5"))
                    fileMd5 = jobject.getString("filemd5");

                // updateinfo
                if (jobject.has("updateinfo"))
                    updateInfo = jobject.getString("updateinfo");

                res = true;
            }
        } catch (JSONException e) {
            if (ServerConfig.debugMode)
                Log.e("CheckUpdateApkResponse", e.toString());
        }
        return res;
    }
}
