/*
 * Starts an extension-list check when the server is enabled, cancelling any earlier request first.
 * The reply goes to an ExtensionRequestListener holding the application context, which it uses for
 * its tool lookups.
 */
package com.pelvolor.browsercommon.reporting;

import android.content.Context;

import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.cloud.CheckExtensionsRequest;

public final class ExtensionUpdater {
    private static CheckExtensionsRequest extensionRequest;
    
    public static void checkExtensionUpdate() {
        if (CheckExtensionsRequest.isServerEnabled()) {
            if (extensionRequest != null) {
                extensionRequest.cancel();
            }
            
            Context context = BrowserApp.app.getApplicationContext();
            extensionRequest = new CheckExtensionsRequest(context);
            extensionRequest.setListener(new ExtensionRequestListener(context));
            extensionRequest.send();
        }
    }
}
