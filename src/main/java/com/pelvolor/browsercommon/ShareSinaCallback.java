/*
 * Finishes a share for a Sina user who was not yet logged in. On result, it picks the
 * title-and-url text, or the fallback text when ShareHelper's title and url are both empty. It
 * then starts the share bundle with the tab and file path.
 */
package com.pelvolor.browsercommon;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelvolor.browsercommon.net.JsonResponseHandler;

final class ShareSinaCallback extends JsonResponseHandler {
    private final Context context;
    private final String shareText;
    private final String content;


    /**
     * The first argument is the fallback text and the second the title-and-url text.
     */
    ShareSinaCallback(String paramString1, String paramString2, Context context)
    {
        content = paramString1;
        shareText = paramString2;
        this.context = context;
    }

    @Override
    public final void onResult(String result)
    {
        Bundle bundle = new Bundle();
        if ((!TextUtils.isEmpty(ShareHelper.shareUrl))
                || (!TextUtils.isEmpty(ShareHelper.shareText))) {
            bundle.putString("content", shareText);
        } else {
            bundle.putString("content", content);
        }
        bundle.putInt("tab", ShareHelper.shareTab);
        bundle.putString("file", ShareHelper.filePath);
        ((BrowserApp) BrowserApp.app).onBundleStarted(context, bundle);
    }

}
