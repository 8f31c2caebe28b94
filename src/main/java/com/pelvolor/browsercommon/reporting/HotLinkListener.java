/*
 * Handles the cloud's answer to the hot-link request that SyncServerManager.checkHotLinks sends. A
 * 200 stores the new links and their version. Both 200 and 201 save the request time and mark task
 * "3" as successful. Any other result, or a transport failure, marks the task unsuccessful and
 * saves no request time.
 */
package com.pelvolor.browsercommon.reporting;

import android.content.Context;

import com.pelvolor.browsercommon.bookmark.QuickAccessManager;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.cloud.BaseRequest;
import com.pelvolor.cloud.GetHotLinkResponse;
import com.pelvolor.cloud.RequestListener;

/**
 * Listener of the hot links request (gethotlinks): newer hot links from the cloud replace the
 * stored ones.
 */
final class HotLinkListener implements RequestListener {
    /**
     * Application context given by checkHotLinks; QuickAccessManager needs it to store the links.
     */
    private final Context appContext;

    HotLinkListener(Context context) {
        appContext = context;
    }

    @Override
    public final void onFailure() {
        BrowserSettings.getInstance().saveRequestSuccess("3", false);
    }

    @Override
    public final void onSuccess(BaseRequest request) {
        // SyncServerManager attaches this listener only to a GetHotLinkRequest, so the response is
        // read in its hot-link form.
        GetHotLinkResponse response = (GetHotLinkResponse) request.newResponse();

        switch (response.getResult()) {
        case 200:
            QuickAccessManager.addHotLinks(appContext, response.getHotLinks());
            // The version is saved after the links are stored, and checkHotLinks sends it with the
            // next request.
            BrowserSettings.getInstance().setHotlinkVersion(response.getVer());
            // fall through: the answer is saved as for 201
        case 201:
            BrowserSettings.getInstance().saveRequestTime("3");
            BrowserSettings.getInstance().saveRequestSuccess("3", true);
            break;

        default: // response error
            // The request time is left unchanged, so nothing here records the day as answered.
            BrowserSettings.getInstance().saveRequestSuccess("3", false);
            break;
        }
    }
}
