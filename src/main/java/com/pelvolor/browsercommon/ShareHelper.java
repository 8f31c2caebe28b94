/*
 * Starts sharing of text, urls and files, either through a plain system chooser or through an
 * in-app dialog listing the share targets. showShareDialog() stores the title, url, tab, file path
 * and derived mime type in static fields. It then shows a dialog filled by ShareListAdapter, whose
 * clicks go to ShareItemClickListener, which reads those fields later. sendDirectWithTab() skips
 * the dialog and sends the intent itself. Opening a new dialog dismisses the previous one.
 */
package com.pelvolor.browsercommon;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.webkit.MimeTypeMap;
import android.widget.ListView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.util.Logger;

/**
 * SNS, SMS share helper
 */
public final class ShareHelper {

    /**
     * Static share state written by showShareDialog() and sendDirectWithTab() and read later by
     * ShareItemClickListener and the login callbacks. A later call overwrites it for any pending
     * dialog.
     */
    static String shareText = "";
    // Share url
    static String shareUrl = "";
    static String filePath = "";
    static String mimeType = "";
    /**
     * Tab index to share from; it is -1 when the caller has no tab.
     */
    static int shareTab;
    public static AlertDialog shareDialog;

    // Share item labels, depending on weibo support
    static int[] shareLabelIds;

    static {
        // The order matters: ShareListAdapter and ShareItemClickListener expect the weibo entry,
        // when present, at position 0 and the generic entry last.
        shareLabelIds = BrowserConfig.weiboEnabled ? new int[]{R.string.weibo_quickaction_share, R.string.weibo_quickaction_more} :
                new int[]{R.string.weibo_quickaction_more};
    }

    static {
        shareDialog = null;
    }

    /**
     * Get file extension
     *
     * @param filePath_arg File path
     * @return extension, or the lower-cased path when there is none
     */
    private static String getFileExtension(String filePath_arg)
    {
        // Returns the text after the last dot when that dot is not the final character; for
        // example, a/b.png gives png. Otherwise it returns the whole path lower-cased, so README
        // gives readme and file. gives file.
        if ((filePath_arg != null) && (filePath_arg.length() > 0)) {
            int i = filePath_arg.lastIndexOf('.');
            if ((i >= 0) && (i < filePath_arg.length() - 1)) {
                return filePath_arg.substring(i + 1);
            }
        }
        return filePath_arg.toLowerCase();
    }

    /**
     * Share text
     *
     * @param context Context
     * @param target  Text to share
     * @param shareMe Chooser title
     */
    public static final void shareText(Context context, String target, String shareMe)
    {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", target);
        // When no app can handle the intent, the exception is swallowed and nothing is shown.
        try {
            context.startActivity(Intent.createChooser(intent, shareMe));
            return;
        } catch (ActivityNotFoundException localActivityNotFoundException) {
        }
    }

    /**
     * Share contents with other applications
     *
     * @param context Context
     * @param paramString1 Share title
     * @param paramString2 Share URL
     * @param tab Tab index
     */
    public static void shareTextWithTab(Context context, String paramString1, String paramString2, int tab)
    {
        showShareDialog(context, paramString1, paramString2, tab, null);
    }

    private static void showShareDialog(Context context, String paramString1, String paramString2, int tab, String paramString3)
    {
        shareText = paramString1;
        shareUrl = paramString2;
        shareTab = tab;
        filePath = paramString3;
        // An empty path means no attachment. Otherwise the type comes from the extension;
        // MimeTypeMap returns null for an unknown one, and ShareItemClickListener treats that as
        // no attachment.
        if (TextUtils.isEmpty(paramString3)) {
            mimeType = "";
        } else {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    getFileExtension(paramString3));
        }
        // Dismisses and drops any earlier dialog so that only one share dialog exists at a time.
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        ListView view = (ListView) LayoutInflater.from(context).inflate(R.layout.share_dlg, null);
        ShareListAdapter shareListAdapter = new ShareListAdapter(context);
        view.setAdapter(shareListAdapter);
        // The listener gets only the context and reads everything else from the static fields set
        // above.
        view.setOnItemClickListener(new ShareItemClickListener(context));
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.urlbar_ic_share);
        builder.setTitle(R.string.choosertitle_sharevia);
        builder.setView(view);
        shareDialog = builder.create();
        shareDialog.show();
    }


    /**
     * Share contents with other applications
     *
     * @param context       Context
     * @param title         Share title
     * @param url           Share URL
     * @param favicon_arg   Favicon
     */
    public static final void shareWithFavicon(Context context,
                                              String title, String url, Bitmap favicon_arg)
    {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", url);
        intent.putExtra("android.intent.extra.SUBJECT", title);
        // Put favicon image to intent
        intent.putExtra("share_favicon", favicon_arg);
        intent.putExtra("share_screenshot", (Parcelable) null);
        try {
            context.startActivity(Intent.createChooser(intent,
                    context.getString(R.string.choosertitle_sharevia)));
            return;
        } catch (ActivityNotFoundException localActivityNotFoundException) {
        }
    }

    public static void shareFile(Context context, String name, String path, String filePath_arg) {
        // A file share has no tab, so -1 is stored; the path drives both the mime type and the
        // stream attachment.
        showShareDialog(context, name, path, -1, filePath_arg);
    }

    /**
     * Show share dialog without tab
     *
     * @param context
     * @param paramString1 Share title
     * @param paramString2 Share URL
     */
    public static void sendDirect(Context context, String paramString1, String paramString2) {
        showShareDialog(context, paramString1, paramString2, -1, null);
    }

    /**
     * Direct share
     *
     * @param context
     * @param title
     * @param url
     * @param tab
     */
    public static void sendDirectWithTab(Context context, String title, String url, int tab) {
        shareText = title;
        shareUrl = url;
        shareTab = tab;
        filePath = null;
        if (TextUtils.isEmpty(null)) {
            mimeType = "";
        } else {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(filePath));
        }
        // Fallback text built from two resource strings, used only when both the title and the url
        // are empty.
        String defaultShareUrl = context.getText(R.string.weibo_share_txt).toString() + "\n" + context.getText(R.string.weibo_share_url).toString();
        // For example, title T and url U give T, a newline, then U.
        String appendUrlContent = shareText + "\n" + shareUrl;
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(shareUrl) || !TextUtils.isEmpty(shareText)) {
            // The same text goes under sms_body for messaging apps and under the standard text
            // extra for others.
            intent.putExtra("sms_body", appendUrlContent);
            intent.putExtra("android.intent.extra.TEXT", appendUrlContent);
        } else {
            intent.putExtra("android.intent.extra.TEXT", defaultShareUrl);
            intent.putExtra("sms_body", defaultShareUrl);
        }
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(mimeType)) {
            intent.putExtra("android.intent.extra.STREAM", Uri.parse("file://" + filePath));
            intent.setType(mimeType);
        }
        try {
            // The intent is started without a chooser; if no handler exists, the failure is only
            // logged.
            context.startActivity(intent);
            return;
        } catch (ActivityNotFoundException localActivityNotFoundException) {
            Logger.warn("Share", "", localActivityNotFoundException);
        }
    }
}
