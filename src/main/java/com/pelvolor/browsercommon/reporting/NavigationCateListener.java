/*
 * Handles the navigation-category reply. When its version is newer than the stored one, it
 * installs the listed HTML pages into BrowserSettings.htmlDir and rebuilds the quick-access
 * navigation links. Files are first copied into a temp subfolder, so a failed copy leaves the
 * current pages untouched. Only when every copy succeeds are the old links and pages removed, the
 * new pages moved into place and one link added per page. The outcome and time are recorded in
 * BrowserSettings under key "1", and the new version is stored through NavigationUpdater.
 */
package com.pelvolor.browsercommon.reporting;

import android.content.Context;

import com.pelvolor.browsercommon.bookmark.QuickAccessManager;
import com.pelvolor.browsercommon.util.CursorUtils;
import com.pelvolor.browsercommon.util.FileUtils;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.cloud.BaseRequest;
import com.pelvolor.cloud.GetNaviCateResponse;
import com.pelvolor.cloud.RequestListener;
import com.pelvolor.cloud.model.TitledHtml;

import java.io.File;
import java.util.List;

final class NavigationCateListener implements RequestListener {
    private final Context appContext;
    
    NavigationCateListener(Context context) {
        appContext = context;
    }
    
    @Override
    public final void onFailure() {
        // A failed request is recorded as unsuccessful under key "1".
        BrowserSettings.getInstance().saveRequestSuccess("1", false);
    }

    @Override
    public final void onSuccess(BaseRequest request) {
        GetNaviCateResponse response = 
                (GetNaviCateResponse) request.newResponse();
        
        switch(response.getResult()) {
        case 200: {
            int oldVersion = BrowserSettings.getInstance().getNavigationCateVersion();
            int mVersion = response.getVer();
            List mCates = response.getNaviCates();
            // Only a strictly higher version is installed; an equal or lower one is just recorded
            // as a successful request.
            if (mVersion > oldVersion) { // need update
                // copy htmls to 'temp' directory
                boolean allSucceed = true;
                String url, fileName, path, path2;
                final int count = mCates.size();
                File file;
                for (int i=0; i < count; i++) {
                    // getHtml is treated as a file path, and its last name segment becomes the
                    // file name in the temp folder.
                    url = ((TitledHtml) mCates.get(i)).getHtml();
                    file = new File(url);
                    fileName = file.getName();
                    path = BrowserSettings.htmlDir+"temp/"+fileName;
                    
                    // The first failed copy stops the loop and leads to the cleanup branch.
                    if (!FileUtils.copyFile(url, path)) {
                        allSucceed = false;
                        break;
                    }
                }
                
                // all htmls copied
                if (allSucceed) {
                    // clear old quick access
                    QuickAccessManager.clearNavLinks(appContext);
                    
                    // clear old htmls
                    File dir = new File(BrowserSettings.htmlDir);
                    // Only plain files directly in htmlDir are deleted. The temp folder is a
                    // directory and is skipped, so the new copies survive this step.
                    File[] files = dir.listFiles();
                    if ((files != null) && (files.length > 0)) {
                        final int len = files.length;
                        for (int i=0; i < len; i++) {
                            if (files[i].exists() && files[i].isFile()) {
                                files[i].delete();
                            }
                        }
                    }
                    
                    // rename and add new links
                    for (int i=0; i < count; i++) {
                        url = ((TitledHtml) mCates.get(i)).getHtml();
                        String title = ((TitledHtml) mCates.get(i)).getTitle();
                        
                        file = new File(url);
                        fileName = file.getName();
                        path = BrowserSettings.htmlDir+fileName;
                        path2 = BrowserSettings.htmlDir+"temp/"+fileName;
                        
                        file = new File(path2);
                        // renameTo moves the copy into htmlDir. The delete that follows finds a
                        // file only if it is still at the temp path, which happens when the rename
                        // did not succeed.
                        if (file.exists() && file.isFile()) {
                            file.renameTo(new File(path));
                            file.delete();
                        }
                        
                        // A link is added for each category, with its title and a file URL built
                        // from the final path.
                        QuickAccessManager.addCustomLink(appContext, title, "file:///"+path);
                        
                        Logger.debug("NavigationUpdate", "getNavs["+i+"]:"+mCates.get(i));
                        try {
                            // Waits 100 ms between entries; an interrupt is logged and the loop
                            // goes on.
                            Thread.sleep(100);
                        } catch (InterruptedException ie) {
                            Logger.error("NavigationUpdate", "onResponse", ie);
                        }
                    }
                    
                    // Storing the category version also records the request time and success.
                    NavigationUpdater.updateVersion("1", mVersion);
                } else {
                    // delete 'temp' old html
                    File dir = new File(BrowserSettings.htmlDir+"temp/");
                    // After a failed copy, the partial temp files are removed and the request is
                    // recorded as failed, while the stored version stays unchanged.
                    File[] files = dir.listFiles();
                    if ((files != null) && (files.length > 0)) {
                        final int len = files.length;
                        for (int i=0; i < len; i++) {
                            if (files[i].exists() && files[i].isFile()) {
                                files[i].delete();
                            }
                        }
                    }
                    
                    BrowserSettings.getInstance().saveRequestSuccess("1", false);
                }
            } else {
                NavigationUpdater.saveNavigationVersion("1");
            }
            
            CursorUtils.recycle(mCates);
            break;
        }
        
        case 201: {
            // Result 201 is recorded as a successful request with no files changed.
            NavigationUpdater.saveNavigationVersion("1");
            break;
        }
        
        default: { // response error
            // Any other result records failure.
            BrowserSettings.getInstance().saveRequestSuccess("1", false);
            break;
        }
        }
    }
}
