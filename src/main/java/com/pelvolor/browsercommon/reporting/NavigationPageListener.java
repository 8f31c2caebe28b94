/*
 * Handles the answer to the navigation page request. On 200, the page's html file is copied into
 * BrowserSettings.htmlDir and added as a quick-access link, and NavigationUpdater records the
 * version. On 201, NavigationUpdater only records that the page is current. A failed copy, an
 * error result or a transport failure marks task "2" unsuccessful.
 */
package com.pelvolor.browsercommon.reporting;

import android.content.Context;

import com.pelvolor.browsercommon.bookmark.QuickAccessManager;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.util.FileUtils;
import com.pelvolor.cloud.BaseRequest;
import com.pelvolor.cloud.NaviPageResponse;
import com.pelvolor.cloud.RequestListener;
import com.pelvolor.cloud.model.TitledHtml;

import java.io.File;

/**
 * Listener of the navigation page request (getnavipage): a newer page is downloaded into the html
 * folder and added as a navigation link.
 */
final class NavigationPageListener implements RequestListener {
    private final Context appContext;

    NavigationPageListener(Context context) {
        appContext = context;
    }

    @Override
    public final void onFailure() {
        BrowserSettings.getInstance().saveRequestSuccess("2", false);
    }

    @Override
    public final void onSuccess(BaseRequest request) {
        NaviPageResponse response = (NaviPageResponse) request.newResponse();

        switch (response.getResult()) {
        case 200: {
            TitledHtml page = response.getNaviPage();
            // Only the file name of the page's path is kept; for example, a page at /a/b/nav.html
            // is copied to htmlDir + "nav.html". A later page with the same name lands on the same
            // path.
            String path = BrowserSettings.htmlDir + new File(page.getHtml()).getName();
            if (FileUtils.copyFile(page.getHtml(), path)) {
                // The link points at the local copy made just above, not at the path the response
                // gave.
                QuickAccessManager.addCustomLink(appContext, page.getTitle(), "file:///" + path);
                // This is reached only when the copy succeeded, so the version is never recorded
                // for a page that is not on disk.
                NavigationUpdater.updateVersion("2", response.getVersion());
            } else {
                BrowserSettings.getInstance().saveRequestSuccess("2", false);
            }
            break;
        }

        case 201:
            NavigationUpdater.saveNavigationVersion("2");
            break;

        default: // response error
            BrowserSettings.getInstance().saveRequestSuccess("2", false);
            break;
        }
    }
}
