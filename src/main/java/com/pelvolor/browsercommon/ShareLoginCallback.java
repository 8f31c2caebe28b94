/*
 * Finishes a weibo share after a login request: when the result arrives, it builds the share
 * bundle and starts it through the app object, ignoring the result string.
 */
package com.pelvolor.browsercommon;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelvolor.browsercommon.net.JsonResponseHandler;

/**
 * WeiBo Login callback
 * @see ShareItemClickListener#onItemClick
 */
final class ShareLoginCallback extends JsonResponseHandler {
    private final Context context;
    private final String shareText;
    private final String content;

    /**
     * Argument order: the first string is the fallback text and the second the title-and-url text,
     * as ShareItemClickListener passes them.
     */
    ShareLoginCallback(String paramString1, String paramString2, Context context)
    {
        content = paramString1;
        shareText = paramString2;
        this.context = context;

    }

    @Override
    public final void onResult(String result)
    {
        Bundle bundle = new Bundle();
        // This check re-reads ShareHelper's title and url at callback time, so a share dialog
        // opened in the meantime changes which text is sent.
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
