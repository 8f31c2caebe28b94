/*
 * Receives the update-check reply, copies its fields into the ApkUpdater and posts
 * ShowUpdateResultRunnable to decide what the user sees. Request time and outcome are recorded in
 * BrowserSettings under key "0".
 */
package com.pelvolor.browsercommon.reporting;

import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.cloud.BaseRequest;
import com.pelvolor.cloud.CheckUpdateApkResponse;
import com.pelvolor.cloud.RequestListener;

final class UpdateResponseListener implements RequestListener {
    final ApkUpdater owner;
    UpdateResponseListener(ApkUpdater owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onFailure() {
        // A failed request ends the check: checking is cleared, the spinner is hidden and, only
        // for a manual check, an error toast is posted.
        Logger.debug("UpdateApk", "----------------------------------ResponseError");
        owner.checking = false;
        
        ApkUpdater.hideProgress();
        
        if (owner.checkingManually) {
            owner.handler.post(new ShowErrorRunnable(UpdateResponseListener.this));
        }
        
        BrowserSettings.getInstance().saveRequestSuccess("0", false);
    }

    @Override
    public final void onSuccess(BaseRequest request) {
        CheckUpdateApkResponse response = 
                (CheckUpdateApkResponse) request.newResponse();
        if (response == null) {
            // A null response ends the check without posting any result runnable.
            owner.checking = false;
            return;
        }
        
        switch(response.getResult()) {
        case 200:
            // A parsed 200 reply marks an update and fills in the name, URL, size and notes. If
            // parsing fails, those fields are emptied and hasUpdate is cleared.
            if (response.parse()) {
                owner.newVersionName = response.getVersionName();
                owner.apkUrl = response.getUrl();
                owner.apkSize = response.getFileSize();
                owner.updateInfo = response.getUpdateInfo();
                owner.hasUpdate = true;
            } else {
                owner.newVersionName = "";
                owner.apkUrl = "";
                owner.apkSize = 0;
                owner.updateInfo = "";
                owner.hasUpdate = false;
            }
            
            BrowserSettings.getInstance().saveRequestTime("0");
            BrowserSettings.getInstance().saveRequestSuccess("0", true);
            break;
            
        case 201:
            // Result 201 records success but leaves the update fields and hasUpdate as they were.
            BrowserSettings.getInstance().saveRequestTime("0");
            BrowserSettings.getInstance().saveRequestSuccess("0", true);
            break;
            
        default:
            BrowserSettings.getInstance().saveRequestSuccess("0", false);
            break;
        }
        
        // Every non-null reply, including error codes, reaches ShowUpdateResultRunnable, which
        // shows a dialog or toast or clears checking.
        owner.handler.post(new ShowUpdateResultRunnable(UpdateResponseListener.this));
    }
}
