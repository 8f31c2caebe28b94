package com.pelvolor.browsercommon;

import android.view.View;
import android.webkit.WebView;

/**
 * A long press on a page: on a link, image, phone number, address or mail address it opens the
 * tab's context menu; on plain text the WebView starts selecting it.
 */
final class WebViewLongClickListener implements View.OnLongClickListener {
	final WebViewTab tab;

	WebViewLongClickListener(WebViewTab tab) {
		this.tab = tab;
	}

	@Override
	public final boolean onLongClick(View v) {
		WebView.HitTestResult result = tab.webView.getHitTestResult();
		if (result == null || result.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
			tab.selecting = true;
			return false;
		}
		tab.createContextMenu();
		return result.getType() != WebView.HitTestResult.EDIT_TEXT_TYPE;
	}
}
