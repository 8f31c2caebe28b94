package com.pelvolor.browsercommon;

import android.view.View;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.widget.QuickAction;

/**
 * The one item of the menu shown after a text selection: shares the copied text.
 */
final class CopyTextShareListener implements View.OnClickListener {
	final WebViewTab tab;
	private final QuickAction menu;

	CopyTextShareListener(WebViewTab tab, QuickAction menu) {
		this.tab = tab;
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		menu.dismiss();
		String text = WebViewTab.getClipboardText(tab);
		if (text != null) {
			ShareHelper.shareText(tab.activity, text, tab.activity.getString(R.string.copytext_share));
		}
	}
}
