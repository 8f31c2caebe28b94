/*
 * Handles the reply to the extension-list request and decides whether the extensions tool should
 * be marked as updated. The list holds 5-character entries spaced 6 characters apart, each a
 * 3-character abbreviation followed by a 2-digit version. It is compared with the copy stored as
 * the extensions tool's description. If it differs and any entry names an unknown abbreviation or
 * a version higher than the installed tool's, the whole new list is stored and the tool is marked
 * updated. Request time and outcome are recorded in BrowserSettings under key "8".
 */
package com.pelvolor.browsercommon.reporting;

import android.content.Context;

import com.pelvolor.browsercommon.bookmark.ToolKit;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.cloud.BaseRequest;
import com.pelvolor.cloud.CheckExtensionsResponse;
import com.pelvolor.cloud.RequestListener;

final class ExtensionRequestListener implements RequestListener {
    private final Context appContext;
    
    ExtensionRequestListener(Context context) {
        appContext = context;
    }
    
    @Override
    public final void onFailure() {
        // A failed request is recorded as unsuccessful under the same key.
        BrowserSettings.getInstance().saveRequestSuccess("8", false);
    }

    @Override
    public final void onSuccess(BaseRequest request) {
        CheckExtensionsResponse response = 
                (CheckExtensionsResponse) request.newResponse();
        
        String list = response.getExt();
        
        switch(response.getResult()) {
        case 200:
            // Time and success are saved for any 200 reply before the list is validated, so a
            // malformed or null list still counts as a successful request.
            BrowserSettings.getInstance().saveRequestTime("8");
            BrowserSettings.getInstance().saveRequestSuccess("8", true);
            
            Logger.debug("ExtensionUpdate", "list="+list);
            
            if (null != list) {
                int tmpLen = list.length()+1;
                // Entries sit 6 apart with 5 characters used, so a valid list has length 6n-1.
                // Length 11 gives 12, which is two entries; length 10 gives 11 and is rejected.
                if (tmpLen%6 != 0) { // data error
                    Logger.debug("ExtensionUpdate", "list length error");
                    break;
                }
                
                // this tool
                int toolIndex = ToolKit.getToolIndexByName(appContext, "extensions");
                boolean strListSame = true;
                String tmpOldStr = ToolKit.getToolDescriptionByIndex(appContext, toolIndex);
                if (tmpOldStr != null) {
                    // Lists count as the same when they are equal, or when they have equal length
                    // and every new entry occurs somewhere in the old string. A reordered list is
                    // therefore not treated as a change.
                    if (list.equals(tmpOldStr)) {
                        Logger.debug("ExtensionUpdate", "same list, return true");
                    } else {
                        if (list.length() == tmpOldStr.length()) {
                            int count = (list.length() + 1) / 6;
                            for (int i=0; i < count; i++) {
                                String tmpStr = list.substring(i*6, i*6+5);
                                if (!tmpOldStr.contains(tmpStr)) {
                                    Logger.debug("ExtensionUpdate", "different list content, return false");
                                    strListSame = false;
                                    break;
                                }
                            }
                            
                            if (strListSame) {
                                Logger.debug("ExtensionUpdate", "same list content, return true");
                            }
                        } else {
                            Logger.debug("ExtensionUpdate", "different list length, return false");
                            strListSame = false;
                        }
                    }
                } else {
                    // With no stored list, the new one is always checked entry by entry.
                    strListSame = false;
                }
                
                if (!strListSame) {
                    // ----------------- check extensions -----------------
                    int extensionNum = tmpLen / 6;
                    for (int i=0; i < extensionNum; i++) {
                        try {
                            // Example: entry abc07 gives abbreviation abc and version 7.
                            String dataStr = list.substring(i*6, i*6+5);
                            String abbrStr = dataStr.substring(0, 3);
                            int version;
                            try {
                                version = Integer.valueOf(dataStr.substring(3, 5));
                            } catch(NumberFormatException ex) {
                                Logger.error("ExtensionUpdate", "checkNewExtensions", ex);
                                // A non-numeric version stops the scan without storing the list.
                                break;
                            }
                            
                            Logger.debug("ExtensionUpdate", "i="+i+"  str="+dataStr);
                            Logger.debug("ExtensionUpdate", "abbreviation="+abbrStr+"  version="+version);
                            
                            int index = ToolKit.getToolIndexByAbbreviation(appContext, abbrStr);
                            // An abbreviation with no installed tool counts as new. The first such
                            // entry, or the first whose version is higher than the installed one,
                            // stores the whole list and marks the tool updated, and the scan stops
                            // there.
                            if (index == -1) {
                                // find new extensions
                                Logger.debug("ExtensionUpdate", "find new extensions:"+abbrStr);
                                ToolKit.setToolDescription(appContext, toolIndex, list);
                                ToolKit.markToolUpdated(appContext, toolIndex);
                                break;
                            } else {
                                int oldVersion = ToolKit.getToolVersionByIndex(appContext, index);
                                if (oldVersion < version) {
                                    // find new version
                                    Logger.debug("ExtensionUpdate", "extension["+abbrStr+"] find new version:"+
                                            version+"  old version:"+oldVersion);
                                    ToolKit.setToolDescription(appContext, toolIndex, list);
                                    ToolKit.markToolUpdated(appContext, toolIndex);
                                    break;
                                }
                            }
                        } catch (Exception ex) {
                            // Any other exception, such as a substring running past the end, also
                            // ends the scan without storing anything.
                            break;
                        }
                    }
                    // ----------------- check extensions end -----------------
                }
            }
            break;
            
        default: // response error
            // Any result code other than 200 records failure.
            BrowserSettings.getInstance().saveRequestSuccess("8", false);
            break;
        }
    }
}
