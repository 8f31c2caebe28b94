/*
 * Ties UpdatePsdActivity's progress dialog to page loading in its WebView: the dialog is shown
 * when a page starts loading and hidden when it finishes.
 */
package com.pelvolor.browsercommon.user;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the loading dialog of UpdatePsdActivity while the change-password page loads.
 */
final class UpdatePsdWebViewClient extends WebViewClient {

    /**
     * The activity whose dialog is shown and hidden; set once in the constructor.
     */
    final UpdatePsdActivity activity;

    UpdatePsdWebViewClient(UpdatePsdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.showProgressDialog();
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        activity.hideProgressDialog();
    }
}
