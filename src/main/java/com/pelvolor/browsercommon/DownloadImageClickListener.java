/*
 * Download handler for an image in the tab's context menu, routing the stored image URL into the
 * activity's download path.
 */
package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercommon.util.Logger;

final class DownloadImageClickListener implements View.OnClickListener {
    final WebViewTab webViewTab;
    private final String imageUrl;

    DownloadImageClickListener(WebViewTab webViewTab, String imageUrl) {
        this.webViewTab = webViewTab;
        this.imageUrl = imageUrl;
    }

    /**
     * Only the image URL goes to onDownloadStartNoStream, with the other three arguments null and
     * the length -1L; after that the menu closes and a download event is logged.
     */
    public final void onClick(View v) {
        Logger.log("WebViewTab", "IMAGE_TYPE ----download---------------");
        // same as Start a download request
        webViewTab.activity.onDownloadStartNoStream(imageUrl, null, null, null, -1L);
        webViewTab.dismissContextMenu();
        Logger.logEvent(webViewTab.activity, "Webview",
                "download");
    }
}
