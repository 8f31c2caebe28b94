/*
 * Navigates to the typed URL when the editor reports an Enter key-down event, and reports the
 * action as handled only in that case.
 */
package com.pelvolor.browsercommon.ui;

import android.view.KeyEvent;
import android.widget.TextView;

final class UrlEditorActionListener implements TextView.OnEditorActionListener {
	final UrlBar urlBar;

	UrlEditorActionListener(UrlBar urlBar) {
		this.urlBar = urlBar;
	}

	public final boolean onEditorAction(TextView tv, int action, KeyEvent event) {
		// Editor actions that arrive without a key event, such as an IME action button, return
		// false and are left to the default handling.
		boolean result = false;
		if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			urlBar.goToTypedUrl(32);
			result = true;
		}
		return result;
	}

}
