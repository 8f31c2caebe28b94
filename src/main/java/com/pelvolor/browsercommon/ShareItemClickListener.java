/*
 * Handles a tap in the share dialog built by ShareHelper, reading the share title, url, tab, file
 * path and mime type from ShareHelper's static fields. When weibo is enabled, position 0 takes the
 * Sina Weibo path, which either starts sharing at once or first requests a login and continues in
 * a callback. The other entry sends a plain SEND intent. After either path, the dialog is
 * dismissed and its static reference is cleared.
 */
package com.pelvolor.browsercommon;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.bookmark.SnsContactDao;
import com.pelvolor.browsercommon.user.UserManager;
import com.pelvolor.browsercommon.util.Logger;

/**
 * Item clicked listener
 *
 */
final class ShareItemClickListener implements AdapterView.OnItemClickListener {
    private final Context context;

    ShareItemClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onItemClick(AdapterView paramAdapterView, View paramView, int position, long paramLong) {
        // When weibo is off, the list holds only the generic entry, so position 0 is shifted to
        // case 1; with weibo on, positions map directly.
        switch (BrowserConfig.weiboEnabled ? position : position + 1) {
            default:
                break;
            case 0: {
                UserManager userManager = UserManager.getExistingInstance();
                String defaultShareUrl = context.getText(R.string.weibo_share_txt).toString() + "\n" + context.getText(R.string.weibo_share_url).toString();
                // For example, title T and url U give T, a newline, then U; when both are empty,
                // the resource text above is shared instead.
                String appendUrlContent = ShareHelper.shareText + "\n" + ShareHelper.shareUrl;

                // For a user signed in through Sina, a logged-in user shares right away; otherwise
                // a login is requested and ShareSinaCallback sends the content afterwards.
                if ("sina".equals(userManager.getUserFrom())) {
                    Bundle bundle;
                    if (userManager.isLogin()) {
                        bundle = new Bundle();
                        if (!TextUtils.isEmpty(ShareHelper.shareUrl)
                                || !TextUtils.isEmpty(ShareHelper.shareText)) {
                            bundle.putString("content", appendUrlContent);
                        } else {
                            bundle.putString("content", defaultShareUrl);
                        }

                        bundle.putInt("tab", ShareHelper.shareTab);
                        bundle.putString("file", ShareHelper.filePath);
                        ((BrowserApp) BrowserApp.app).onBundleStarted(this.context, bundle);
                    } else {
                        bundle = new Bundle();
                        bundle.putBoolean("isns", true);
                        ((BrowserApp) BrowserApp.app).onBundleWithCallback(this.context, bundle,
                                new ShareSinaCallback(defaultShareUrl, appendUrlContent, context));
                    }
                } else if (SnsContactDao.getLoginUid("sina") != -1) {
                    Bundle bundle = new Bundle();
                    if (!TextUtils.isEmpty(ShareHelper.shareUrl) || !TextUtils.isEmpty(ShareHelper.shareText)) {
                        bundle.putString("content", appendUrlContent);
                    } else {
                        bundle.putString("content", defaultShareUrl);
                    }
                    bundle.putInt("tab", ShareHelper.shareTab);
                    bundle.putString("file", ShareHelper.filePath);
                    ((BrowserApp) BrowserApp.app).onBundleStarted(this.context, bundle);
                } else {
                    ((BrowserApp) BrowserApp.app).onBundleWithCallback(this.context, null, new ShareLoginCallback(defaultShareUrl, appendUrlContent, context));
                }
                break;
            }
            case 1: {
                String defaultShareUrl = context.getText(R.string.weibo_share_txt).toString() + "\n" + context.getText(R.string.weibo_share_url).toString();
                String appendUrlContent = ShareHelper.shareText + "\n" + ShareHelper.shareUrl;

                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                if (TextUtils.isEmpty(ShareHelper.shareUrl) && TextUtils.isEmpty(ShareHelper.shareText)) {
                    intent.putExtra("android.intent.extra.TEXT", defaultShareUrl);
                    intent.putExtra("sms_body", defaultShareUrl);
                } else {
                    intent.putExtra("sms_body", appendUrlContent);
                    intent.putExtra("android.intent.extra.TEXT", appendUrlContent);
                }
                if ((!TextUtils.isEmpty(ShareHelper.filePath))
                        && (!TextUtils.isEmpty(ShareHelper.mimeType))) {
                    intent.putExtra("android.intent.extra.STREAM", Uri.parse("file://" + ShareHelper.filePath));
                    intent.setType(ShareHelper.mimeType);
                }
                try {
                    this.context.startActivity(intent);
                } catch (ActivityNotFoundException localActivityNotFoundException) {
                    Logger.warn("Share", "", localActivityNotFoundException);
                }
                break;
            }
        }
        // Closing and clearing the dialog lets the next showShareDialog() build a fresh one.
        if (ShareHelper.shareDialog.isShowing()) {
            ShareHelper.shareDialog.dismiss();
            ShareHelper.shareDialog = null;
        }
    }
}
